/*
 * Maps one asset row to an ORMLite-managed object and gathers the records that hang off it.
 * Foreign references such as company, template, status, address and customer are held as objects;
 * address and customer are reloaded from the database on every getter call, while AssetField and
 * AssetTrigger rows are fetched by query each time. The audit helpers create(Employee),
 * update(Employee) and updateLastScanned stamp a user id and epoch-second time before delegating
 * to the no-argument persistence overrides, which bind the Asset DAO on first use. toJSONObject
 * pulls all of these together into one nested payload keyed by the server id.
 */
package com.garreno.teltalio.models;

import androidx.appcompat.app.AppCompatActivity;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import app.data.store.DatabaseHelpers;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valmetor.AssetScanner;

/**
 * Model for Asset table in database.
 */
@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio.asset")
@UriPaths({"assets", "assets/#"})
@DatabaseTable(tableName = Asset.TABLE_NAME)
public class Asset extends BaseAssetModel {
    // Column names used by the field annotations below and available for building queries;
    // changing one renames the database column the field maps to.
    public static final String ASSETCOMPANYSTATUS_FIELD_NAME = "asset_company_status_id",
            ASSETTEMPLATE_FIELD_NAME = "asset_template_id",
            IDENTIFIER_FIELD_NAME = "identifier",
            COSTPRICE_FIELD_NAME = "cost_price",
            SELLING_FIELD_NAME = "selling_price",
            ADDRESS_FIELD_NAME = "address_id",
            COMPANY_FIELD_NAME = "company_id",
            CUSTOMER_FIELD_NAME = "customer_id",
            SALES_TAX_RATE_FIELD_NAME = "sales_tax_rate_id",
            CREATEDBY_FIELD_NAME = "created_by",
            CREATEDON_FIELD_NAME = "created_on",
            SERVER_ID_FIELD_NAME = "server_id",
            UPDATEDBY_FIELD_NAME = "updated_by",
            UPDATEDON_FIELD_NAME = "updated_on",
            ISDELETED_FIELD_NAME = "is_deleted",
            ISDIRTY_FIELD_NAME = "is_dirty",
            LASTSCANNEDBY_FIELD_NAME = "last_scanned_by",
            LASTSCANNEDON_FIELD_NAME = "last_scanned_on",
            CONTRACT_FIELD_NAME = "contract_id",
            SUBCONTRACTOR_FIELD_NAME = "subcontractor_id",
            NAME_FIELD_NAME = "name";

    // Table name handed to @DatabaseTable; ENTITY and ENTITY_PL give the singular and plural
    // entity names.
    public final static String TABLE_NAME = "assets";
    public final static String ENTITY = "asset", ENTITY_PL = "assets";

    // Entity for differentiating cursors.
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.assets";
    // Android cursor MIME types: the dir form describes a set of asset rows, the item form a
    // single row.
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.assets";

    // Swallows any RuntimeException raised while fetching the helper or its DAO and returns null
    // in that case, so callers must check for null before use.
    public static Dao<Asset, Integer> getBaseDao(){
        Dao<Asset, Integer> dao = null;
        try {
            dao = DatabaseHelpers.getDefaultHelper().getAssetDao();
        } catch (RuntimeException ex) {
            // Ignore
        }
        return dao;
    }

    // Local primary key in the _id column, the name Android cursor adapters expect; id=true
    // without generatedId means the value must be assigned through setId before create.
    @DatabaseField(columnName = "_id", id = true)
    private Integer id;

    // Key of this row on the server; toJSONObject sends this value, not the local _id, under "id".
    @DatabaseField(columnName = "server_id")
    private Integer server_id;

    // Indexed under assets_identifier_idx so lookups by identifier can use the index.
    @DatabaseField(columnName = IDENTIFIER_FIELD_NAME, index=true, indexName = "assets_identifier_idx")
    private String identifier;

    @DatabaseField(columnName = NAME_FIELD_NAME)
    private String name;

    // As a foreign field only the company's id is stored in company_id; the loaded Company carries
    // little beyond its id unless it is refreshed.
    @DatabaseField(columnName = COMPANY_FIELD_NAME, foreign=true)
    private Company company;

    @DatabaseField(columnName = ASSETTEMPLATE_FIELD_NAME, foreign=true)
    private AssetTemplate asset_template;

    @DatabaseField(columnName = ASSETCOMPANYSTATUS_FIELD_NAME, foreign=true)
    private AssetCompanyStatus asset_company_status;

    // The column is created with a default of 0; the Java field itself starts as null until set or
    // loaded.
    @DatabaseField(columnName = COSTPRICE_FIELD_NAME, defaultValue = "0")
    private BigDecimal cost_price;

    @DatabaseField(columnName = SELLING_FIELD_NAME, defaultValue = "0")
    private BigDecimal selling_price;

    @DatabaseField(columnName = ADDRESS_FIELD_NAME, foreign=true)
    private Address address_id;

    @DatabaseField(columnName = CUSTOMER_FIELD_NAME, foreign=true)
    private Customer customer_id;

    // canBeNull allows an asset with no tax rate, and toJSONObject skips the entry when this is
    // null.
    @DatabaseField(columnName = SALES_TAX_RATE_FIELD_NAME, foreign=true, canBeNull = true)
    private SalesTaxRate salesTaxRate;

    // Audit columns hold employee ids and epoch seconds, filled by create(Employee) and
    // update(Employee).
    @DatabaseField(columnName = UPDATEDBY_FIELD_NAME)
    private long updated_by;

    @DatabaseField(columnName = UPDATEDON_FIELD_NAME)
    private long updated_on;

    @DatabaseField(columnName = CREATEDBY_FIELD_NAME)
    private long created_by;

    @DatabaseField(columnName = CREATEDON_FIELD_NAME)
    private long created_on;

    @DatabaseField(columnName = ISDELETED_FIELD_NAME, index = true)
    private boolean is_deleted;

    // Held as int, unlike the long created_by and updated_by; updateLastScanned fills it from
    // user.getID().
    @DatabaseField(columnName = LASTSCANNEDBY_FIELD_NAME)
    private int last_scanned_by;

    @DatabaseField(columnName = LASTSCANNEDON_FIELD_NAME)
    private long last_scanned_on;

    // Set to true by setAssetCompanyStatusUpdate and updateLastScanned; within this class only
    // setIsDirty can set it back to false.
    @DatabaseField(columnName = ISDIRTY_FIELD_NAME)
    private boolean is_dirty = false;

    // With no columnName, ORMLite names a foreign column from the field name plus "_id", giving
    // contract_id and subcontractor_id, the values of CONTRACT_FIELD_NAME and
    // SUBCONTRACTOR_FIELD_NAME.
    @DatabaseField(foreign = true)
    private Contract contract;

    @DatabaseField(foreign = true)
    private Subcontractor subcontractor;

    // Stamps the same user as creator and updater; the clock is read twice, so created_on and
    // updated_on can differ by one second if the call crosses a second boundary. A null user
    // throws before anything is written.
    public int create(Employee user) throws SQLException {
        setUpdatedBy(user.getId());
        setUpdatedOn(DateTimeUtils.nowEpochSeconds());
        setCreatedBy(user.getId());
        setCreatedOn(DateTimeUtils.nowEpochSeconds());
        return create();
    }

    @Override
    public boolean equals(Object o){
        if (this == o) return true;
        // Comparing getClass() rather than using instanceof means an instance of a subclass never
        // equals a plain Asset.
        if ((o == null) || (getClass() != o.getClass())) return false;
        Asset asset = (Asset) o;

        // identifier, company, asset_template and asset_company_status are compared null-safely,
        // like id, server_id and name, so any of them may be null.
        return Objects.equals(this.id, asset.id) && Objects.equals(this.server_id, asset.server_id) && Objects.equals(this.identifier, asset.identifier) && Objects.equals(this.name, asset.name) && Objects.equals(this.company, asset.company) && Objects.equals(this.asset_template, asset.asset_template) && Objects.equals(this.asset_company_status, asset.asset_company_status);
    }

    // Reloads the address row so fields beyond its id are filled; on SQLException the trace is
    // printed and the object is returned as it was, and a null address stays null.
    public Address getAddress(){
        if (null != address_id) {
            try {
                address_id.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return address_id;
    }

    public AssetCompanyStatus getAssetCompanyStatus(){
        return asset_company_status;
    }

    // Finds this asset's AssetField for the given company field id; queryForFirst gives null when
    // no row matches, and null is also returned after an SQLException.
    public AssetField getAssetFieldByAssetCompanyFieldId(int afid){
        RuntimeExceptionDao<AssetField, Integer> dao = DatabaseHelpers.getDefaultHelper().getAssetFieldRuntimeDao();
        QueryBuilder<AssetField, Integer> qb = dao.queryBuilder();
        AssetField af = null;
        try {
            qb.where().eq("asset_id", SelectArgUtils.objectSelectArg(getId()))
                .and().eq("asset_company_field_id", SelectArgUtils.intSelectArg(afid));
            af = qb.queryForFirst();
        } catch (SQLException ex){
            ex.printStackTrace();
        }
        return af;
    }

    // Joins AssetField to AssetCompanyField and keeps company fields with the given name, e.g.
    // "Serial" yields the first of this asset's fields whose company field is named "Serial". No
    // match gives null, but after an SQLException the blank AssetField created first is returned.
    public AssetField getAssetFieldByAssetCompanyFieldName(String name){
        AssetField af = new AssetField();
        RuntimeExceptionDao<AssetField, Integer> dao = DatabaseHelpers.getDefaultHelper().getAssetFieldRuntimeDao();
        QueryBuilder<AssetField, Integer> aqb = dao.queryBuilder();
        QueryBuilder<AssetCompanyField, Integer> acfqb = DatabaseHelpers.getDefaultHelper().getAssetCompanyFieldRuntimeDao().queryBuilder();

        try {
            acfqb.where().eq("name", SelectArgUtils.stringSelectArg(name));
            aqb.where().eq("asset_id", SelectArgUtils.objectSelectArg(this));
            aqb.join(acfqb);
            af = dao.queryForFirst(aqb.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return af;
    }

    // Returns this asset's fields whose company field is not deleted, via a join to
    // AssetCompanyField; an SQLException leaves the empty list from the first line as the result.
    public List<AssetField> getAssetFields(){
        List<AssetField> afs = new ArrayList<>();
        RuntimeExceptionDao<AssetField, Integer> dao = DatabaseHelpers.getDefaultHelper().getAssetFieldRuntimeDao();
        QueryBuilder<AssetField, Integer> aqb = dao.queryBuilder();
        QueryBuilder<AssetCompanyField, Integer> acfqb = DatabaseHelpers.getDefaultHelper().getAssetCompanyFieldRuntimeDao().queryBuilder();

        try {
            // Sort keys sit on the joined company-field builder: order_number ascending, then
            // asset_company_group_id descending, then name ascending as the tie-breaker.
            acfqb.orderBy("order_number", true);
            acfqb.orderBy("asset_company_group_id", false);
            acfqb.orderBy(NAME_FIELD_NAME, true);
            acfqb.where().eq("is_deleted", SelectArgUtils.booleanSelectArg(false));
            aqb.where().eq("asset_id", SelectArgUtils.objectSelectArg(this));
            aqb.join(acfqb);
            afs = dao.query(aqb.prepare());
        } catch (SQLException ex){
            ex.printStackTrace();
        }
        return afs;
    }

    // Builds a fresh scanner on each call, tied to the given activity, employee and this asset.
    public AssetScanner getAssetScanner(AppCompatActivity activity, Employee employee){
        AssetScanner scanner = new AssetScanner( activity, employee, this );
        return scanner;
    }

    public AssetTemplate getAssetTemplate(){
        return asset_template;
    }

    public AssetTrigger getAssetTriggerByAssetCompanyTriggerId(int atid){
        RuntimeExceptionDao<AssetTrigger, Integer> dao = DatabaseHelpers.getDefaultHelper().getAssetTriggerRuntimeDao();
        QueryBuilder<AssetTrigger, Integer> qb = dao.queryBuilder();
        AssetTrigger at = null;
        try {
            qb.where().eq("asset_id", SelectArgUtils.objectSelectArg(getId()))
                    .and().eq("asset_company_trigger_id", SelectArgUtils.intSelectArg(atid));
            at = qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return at;
    }

    // Returns every trigger row for this asset with no deleted filter or ordering; an SQLException
    // yields the empty list.
    public List<AssetTrigger> getAssetTriggers(){
        List<AssetTrigger> atc = new ArrayList<>();
        RuntimeExceptionDao<AssetTrigger, Integer> dao = DatabaseHelpers.getDefaultHelper().getAssetTriggerRuntimeDao();
        QueryBuilder<AssetTrigger, Integer> qb = dao.queryBuilder();
        try {
            qb.where().eq("asset_id", SelectArgUtils.objectSelectArg(this));
            atc = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return atc;
    }

    public Company getCompany(){
        return company;
    }

    public Contract getContract(){
        return contract;
    }

    public BigDecimal getCostPrice(){
        return cost_price;
    }

    public long getCreatedBy(){
        return created_by;
    }

    public long getCreatedOn(){
        return created_on;
    }

    public Customer getCustomer(){
        if (null != customer_id) {
            try {
                customer_id.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return customer_id;
    }

    // Joins with one space, e.g. identifier "A-17" and name "Pump" give "A-17 Pump"; a null
    // identifier prints as "null", while getName turns a null name into "".
    public String getFullName(){
        return getIdentifier() + " " + getName();
    }

    @Override
    public Integer getId(){
        return id;
    }

    public String getIdentifier(){
        return identifier;
    }

    public int getLastScannedBy(){
        return last_scanned_by;
    }

    public long getLastScannedOn(){
        return last_scanned_on;
    }

    // Replaces a null name with "" in the field itself, so after the first call the name stays
    // non-null and is stored that way on the next save.
    public String getName(){
        if( name == null ) {
            name = "";
        }
        return name;
    }

    // Reloads the tax rate; any exception is caught, so a null rate comes back as null and a
    // failed reload returns the object unrefreshed.
    public SalesTaxRate getSalesTaxRate() {
        try {
            salesTaxRate.refresh();
        }
        catch (Exception ex) {

        }
        return salesTaxRate;
    }

    public BigDecimal getSellingPrice(){
        return selling_price;
    }

    public Integer getServerId(){
        return server_id;
    }

    public Subcontractor getSubcontractor(){
        return subcontractor;
    }

    public long getUpdatedBy(){
        return updated_by;
    }

    public long getUpdatedOn(){
        return updated_on;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the seven fields equals compares, so equal assets always produce equal
        // hash codes.
        return Objects.hash(id, server_id, identifier, name, company, asset_template, asset_company_status);
    }

    public boolean isDeleted(){
        return is_deleted;
    }

    public boolean isDirty(){
        return is_dirty;
    }

    public void setAddress(Address value){
        address_id = value;
    }

    public void setAssetCompanyStatus(AssetCompanyStatus s){
        asset_company_status = s;
    }

    // Changes the status, marks the row dirty and saves it with fresh audit stamps through
    // update(user).
    public void setAssetCompanyStatusUpdate(Employee user, AssetCompanyStatus s) throws SQLException {
        setAssetCompanyStatus(s);
        setIsDirty( true );
        update( user );
    }

    public void setAssetTemplate(AssetTemplate at){
        asset_template = at;
    }

    // Builds a placeholder template holding only the id, which is all a foreign column stores.
    public void setAssetTemplateId(int id){
        AssetTemplate at = new AssetTemplate();
        at.setId(id);
        setAssetTemplate(at);
    }

    public void setCompany(Company value){
        company = value;
    }

    public void setContract(Contract contract){
        this.contract = contract;
    }

    public void setCostPrice(BigDecimal value){
        cost_price = value;
    }

    public void setCreatedBy(long id){
        created_by = id;
    }

    public void setCreatedOn(long time){
        created_on = time;
    }

    public void setCustomer(Customer customer){
        customer_id = customer;
    }

    // Same placeholder approach as setAssetTemplateId, here through Customer.setID.
    public void setCustomerId(int id){
        Customer customer = new Customer();
        customer.setID(id);
        setCustomer(customer);
    }

    public void setId(Integer value){
        id = value;
    }

    public void setIdentifier(String value){
        identifier = value;
    }

    public void setIsDeleted(boolean isDeleted){
        is_deleted = isDeleted;
    }

    public void setIsDirty(boolean isDirty){
        is_dirty = isDirty;
    }

    public void setLastScannedBy(int value){
        last_scanned_by = value;
    }

    public void setLastScannedOn(long value){
        last_scanned_on = value;
    }

    public void setName(String value){
        name = value;
    }

    public void setSalesTaxRate(SalesTaxRate salesTaxRate) {
        this.salesTaxRate = salesTaxRate;
    }

    public void setSellingPrice(BigDecimal value){
        selling_price = value;
    }

    public void setServerId(Integer value){
        server_id = value;
    }

    public void setSubcontractor(Subcontractor subcontractor){
        this.subcontractor = subcontractor;
    }

    public void setUpdatedBy(long id){
        updated_by = id;
    }

    public void setUpdatedOn(long time){
        updated_on = time;
    }

    // Refreshes address and customer through their getters and refreshes template and status here,
    // so the nested objects are fully loaded before serialising; a failed refresh only prints a
    // trace.
    public JSONObject toJSONObject() throws JSONException{
        Address address = getAddress();
        Customer customer = getCustomer();
        AssetTemplate assetTemplate = getAssetTemplate();
        if (assetTemplate != null) {
            try {
                assetTemplate.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        AssetCompanyStatus assetCompanyStatus = getAssetCompanyStatus();
        if (assetCompanyStatus != null) {
            try {
                assetCompanyStatus.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        List<AssetField> assetFields = getAssetFields();
        List<AssetTrigger> triggers = getAssetTriggers();

        JSONObject object = new JSONObject();

        // With org.json, putting a null value removes the key, so an asset without a server id has
        // no "id" entry.
        object.put("id", getServerId());
        object.put("name", getName());
        object.put("identifier", getIdentifier());
        object.put("selling_price", getSellingPrice());
        object.put("cost_price", getCostPrice());

        if (null != address) {
            object.put("address", address.toJSONObject());
        }
        else {
            // For the same org.json reason, a missing address leaves no "address" key in the
            // output.
            object.put("address", null);
        }

        if( assetTemplate != null ){
            object.put("asset_template", assetTemplate.toJSONObject());
        }

        if( assetCompanyStatus != null ){
            object.put("asset_company_status", assetCompanyStatus.toJSONObject());
        }

        // Fields and triggers always appear as arrays, empty when the asset has none.
        JSONArray afArray = new JSONArray();
        for( AssetField f : assetFields ){
            afArray.put(f.toJSONObject());
        }
        object.put("asset_fields", afArray);

        JSONArray tArray = new JSONArray();
        for( AssetTrigger at : triggers ){
            tArray.put(at.toJSONObject());
        }
        object.put("asset_triggers", tArray);

        if( customer != null ){
            object.put("asset_customer", customer.toJSONObject());
        }

        // Uses the field directly rather than getSalesTaxRate, so the rate is serialised without
        // being reloaded.
        if (salesTaxRate != null){
            object.put("sales_tax_rate", salesTaxRate.toJSONObject());
        }

        // Contract and subcontractor are sent only as their ids, not as nested objects.
        if (contract != null) {
            object.put("contract", contract.getId());
        }

        if (subcontractor != null){
            object.put("subcontractor", subcontractor.getId());
        }

        object.put("is_deleted", isDeleted());
        // Both timestamps are epoch seconds as stored.
        object.put("updated_on", getUpdatedOn());
        object.put("created_on", getCreatedOn());

        return object;
    }

    @Override
    public String toString(){
        // Prints the asset as its full name, identifier then name.
        return getFullName();
    }

    // Stamps the updater and the current epoch second, then saves through update(true).
    public int update(Employee user) throws SQLException {
        setUpdatedBy(user.getId());
        setUpdatedOn(DateTimeUtils.nowEpochSeconds());
        return update(true);
    }

    // Records who scanned and when, marks the row dirty, and saves through update(user), which
    // also refreshes the updated_by and updated_on stamps.
    public void updateLastScanned(Employee user) throws SQLException {
        setLastScannedBy(user.getID());
        setLastScannedOn(DateTimeUtils.nowEpochSeconds());
        setIsDirty( true );
        update( user );
    }

    // Binds the Asset DAO into the inherited dao field if none is set yet, so an Asset built with
    // new can be saved; the other three overrides follow the same pattern.
    @Override
    public int update() throws SQLException {
        if(dao == null){
            setDao(DatabaseHelpers.getDefaultHelper().getAssetDao());
        }
        return super.update();
    }

    @Override
    public int create() throws SQLException {
        if(dao == null){
            setDao(DatabaseHelpers.getDefaultHelper().getAssetDao());
        }
        return super.create();
    }

    @Override
    public int update(boolean notify) throws SQLException {
        if(dao == null){
            setDao(DatabaseHelpers.getDefaultHelper().getAssetDao());
        }
        return super.update(notify);
    }

    @Override
    public int create(boolean notify) throws SQLException {
        if(dao == null){
            setDao(DatabaseHelpers.getDefaultHelper().getAssetDao());
        }
        return super.create(notify);
    }
}
