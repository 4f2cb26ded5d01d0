package orm.provider;

import com.j256.ormlite.db.SqliteAndroidDatabaseType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ge.ContentUriSpec;
import ge.MimeTypeSpec;

/**
 * What a provider needs of one ORMLite model class: its table, id column, columns (the class's
 * own and its superclasses' DatabaseField fields), content URI and MIME type.
 */
public class TableInfo {

    private final String tableName;
    private final ContentUriSpec contentUriSpec;
    private final MimeTypeSpec mimeTypeSpec;
    private final List<ColumnInfo> columns = new ArrayList<>();
    private ColumnInfo idColumn;

    public TableInfo(Class<?> modelClass) {
        this.tableName = DatabaseTableConfig.extractTableName(new SqliteAndroidDatabaseType(), modelClass);
        this.contentUriSpec = new ContentUriSpec(modelClass);
        this.mimeTypeSpec = new MimeTypeSpec(modelClass);
        for (Class<?> c = modelClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                DatabaseField databaseField = field.getAnnotation(DatabaseField.class);
                if (databaseField == null) {
                    continue;
                }
                ColumnInfo column = new ColumnInfo(field);
                columns.add(column);
                if (databaseField.id() || databaseField.generatedId()) {
                    idColumn = column;
                }
            }
        }
    }

    public String getTableName() {
        return tableName;
    }

    public ColumnInfo getIdColumn() {
        return idColumn;
    }

    public ContentUriSpec getContentUriSpec() {
        return contentUriSpec;
    }

    public MimeTypeSpec getMimeTypeSpec() {
        return mimeTypeSpec;
    }

    /**
     * Maps each name a caller may ask for (the column's alias, else its name) to the column.
     */
    public Map<String, String> getProjectionMap() {
        Map<String, String> map = new HashMap<>();
        for (ColumnInfo column : columns) {
            map.put(column.getResolvedName(), column.getColumnName());
        }
        return map;
    }

    /**
     * The columns that carry a DefaultSortOrder, by weight, for example "order_number ASC, _id
     * DESC"; empty when none does.
     */
    public String getDefaultSortOrder() {
        List<ColumnInfo> sorted = new ArrayList<>();
        for (ColumnInfo column : columns) {
            if (column.getTypeInfo().isReady()) {
                sorted.add(column);
            }
        }
        Collections.sort(sorted, (a, b) -> Integer.compare(a.getTypeInfo().getWeight(), b.getTypeInfo().getWeight()));
        List<String> parts = new ArrayList<>();
        for (ColumnInfo column : sorted) {
            parts.add(column.getTypeInfo().withOrder(column.getColumnName()));
        }
        return String.join(", ", parts);
    }
}
