/*
 * Maps an integer sort mode to a job column name and a sort direction. The two switches are
 * independent, so a mode missing from one falls back to that method's default.
 */
package app.jobs;

public class JobSortOrder {

    private int sortMode;

    public JobSortOrder(int sortMode) {
        this.sortMode = sortMode;
    }

    /**
     * Modes 1, 6, 7, 8, 9 and 11 are descending, and all others, including unknown ones, are
     * ascending. Mode 5 therefore gives created_on ascending and mode 6 created_on descending.
     */
    public Boolean isAscending() {
        switch (this.sortMode) {

            case 0:
                return true;
            case 1:
                return false;
            case 3:
                return true;
            case 4:
                return true;
            case 6:
                return false;
            case 7:
                return false;
            case 8:
                return false;
            case 9:
                return false;
            case 11:
                return false;


        }

        return true;
    }

    public String getSortColumn() {
        switch (this.sortMode) {
            case 2:
                return "priority";
            case 3:
                return "user_priority";
            case 4:
                return "last_distance_to_job";
            case 5:
            case 6:
                return "created_on";
            case 7:
                return "address_id";
            case 8:
                return "asset_id";
            case 9:
                return "customer_id";
            case 10:
                return "order_by_asset_identifier";
            case 11:
                return "order_by_project_name";
        }
        // Modes 0 and 1 and any unlisted value sort by start_date_time.
        return "start_date_time";
    }
}
