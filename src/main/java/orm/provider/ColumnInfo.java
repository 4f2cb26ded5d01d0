/*
 * Captures a reflected field that carries the ORMLite DatabaseField annotation, together with its
 * column name and two specs read from the same field.
 */
package orm.provider;

import com.j256.ormlite.field.DatabaseField;
import com.tojc.ormlite.android.annotation.OrmLiteAnnotationAccessor;

import ge.OrderedSpec;
import ge.SingleValueSpec;

import java.lang.reflect.Field;

public class ColumnInfo {

    private Field field;        // JAVA 反射要素。アノテーションが付与されたクラスのFieldオブジェクト。
    private String columnName;

    private OrderedSpec typeInfo;
    private SingleValueSpec aliasInfo;

    public ColumnInfo(Field field) {
        // Only annotated fields are accepted; any other field throws IllegalArgumentException.
        if (!field.isAnnotationPresent(DatabaseField.class)) {
            throw new IllegalArgumentException("Parameter does not implement the " + DatabaseField.class.getSimpleName() + " annotation.");
        }

        this.field = field;
        this.columnName = OrmLiteAnnotationAccessor.getAnnotationColumnName(field);

        this.typeInfo = new OrderedSpec(field);
        this.aliasInfo = new SingleValueSpec(field);
    }

    public String getColumnName() {
        return columnName;
    }

    public OrderedSpec getTypeInfo() {
        return typeInfo;
    }

    /**
     * Returns the alias value when the alias spec reports ready, else the column name; for example
     * a column named body with no ready alias resolves to body.
     */
    public String getResolvedName() {
        String result = columnName;
        if (aliasInfo.isReady()) {
            result =  aliasInfo.getValue();
        }
        return result;
    }
}
