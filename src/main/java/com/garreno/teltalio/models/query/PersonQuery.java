/*
 * Finds a Person by server_id alone, with no company condition, and reports whether one exists.
 */
package com.garreno.teltalio.models.query;

import com.garreno.teltalio.models.Person;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public class PersonQuery extends BaseQuery {

    private QueryBuilder<Person, Integer> getQb() {
        return getHelper().getPersonDao().queryBuilder();
    }

    public Person getPersonByServerId(int serverId) {
        QueryBuilder<Person, Integer> qb = getQb();
        Person person = null;
        try {
            qb.where().eq("server_id", SelectArgUtils.intSelectArg(serverId));
            person = qb.queryForFirst();
        } catch (SQLException e) {
        }
        return person;
    }

    /**
     * False both when no person has the id and when the query threw, since the lookup returns null
     * in either case.
     */
    public boolean hasPersonByServerId(int serverId) {
        return getPersonByServerId(serverId) instanceof Person;
    }
}
