/*
 * Saves a person; when a stored person has the same server ID, its local ID is copied over so the
 * save updates it instead of inserting.
 */
package com.garreno.teltalio.models.factory;

import com.garreno.teltalio.models.Person;
import com.garreno.teltalio.models.query.PersonQuery;

public class PersonFactory extends BaseFactory {
    private PersonQuery personQuery = new PersonQuery();

    public Person createOrUpdatePerson(Person person) {
        if (person.getServerID() != null) {
            Person existingPerson = personQuery.getPersonByServerId(person.getServerID());

            // Fails for null, leaving the ID as it was.
            if (existingPerson instanceof Person) {
                person.setID(existingPerson.getID());
            }
        }

        getHelper().getPersonRuntimeDao().createOrUpdate(person);

        return person;
    }

}
