/*
 * Holds the settings for reaching a meter: an access name and mechanism type, client address,
 * server address size, upper and lower server addresses, a secret, a proposed max PDU size as a
 * hex string, and edit and delete flags. Instances come from the full constructor, from chained
 * setters that each return this, or from JSON through the nested deserializer, which fills
 * defaults and brings older records up to version 2. Two configurations are equal when name,
 * access type and client address match, and hashCode is built from the same three values.
 */
package teltalio.edm.com.smartmeter.hardware;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.List;

public class MeterAccessConfiguration {
    /**
     * Maps access type codes 0 to 3 to display names once, in the static block; for any other
     * code, SparseArray.get gives null.
     */
    private static final SparseArray mechanismNames = new SparseArray();
    @SerializedName("access_name")
    private String accessName;
    @SerializedName("access_type")
    private int accessType;
    /**
     * The deserializer never reads these flags, so a deserialized configuration keeps false until
     * setCanDelete or setCanEdit is called.
     */
    @SerializedName("can_delete")
    private boolean canDelete = false;
    @SerializedName("can_edit")
    private boolean canEdit = false;
    @SerializedName("client_address")
    private short clientAddress;
    @SerializedName("proposed_conformance_bits")
    private List proposedConformanceBits;
    @SerializedName("proposed_max_pdu_size")
    private String proposedMaxPduSize;
    @SerializedName("secret")
    private String secret;
    @SerializedName("server_address_size")
    private short serverAddressSize;
    @SerializedName("server_lower_address")
    private short serverLowerAddress;
    @SerializedName("server_upper_address")
    private short serverUpperAddress;
    /**
     * Only objects built by a constructor keep -1; the deserializer always stores 2 or more.
     */
    @SerializedName("version")
    private int version = -1;

    public static class MeterAccessConfigurationDeserializer implements JsonDeserializer {
        @Override
        public MeterAccessConfiguration deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            // access_name, client_address, server_address_size, secret, access_type and both
            // server addresses are required, because get returns null for a missing key. Only
            // proposed_max_pdu_size and version are optional, and proposed_conformance_bits,
            // can_edit and can_delete are never read.
            JsonObject jsonObject = json.getAsJsonObject();
            MeterAccessConfiguration meterAccessConfiguration = new MeterAccessConfiguration();
            meterAccessConfiguration.accessName = jsonObject.get("access_name").getAsString();
            meterAccessConfiguration.clientAddress = jsonObject.get("client_address").getAsShort();
            meterAccessConfiguration.serverAddressSize = jsonObject.get("server_address_size").getAsShort();
            meterAccessConfiguration.secret = jsonObject.get("secret").getAsString();
            meterAccessConfiguration.accessType = jsonObject.get("access_type").getAsInt();
            meterAccessConfiguration.serverUpperAddress = jsonObject.get("server_upper_address").getAsShort();
            meterAccessConfiguration.serverLowerAddress = jsonObject.get("server_lower_address").getAsShort();
            if (jsonObject.has("proposed_max_pdu_size")) {
                meterAccessConfiguration.proposedMaxPduSize = jsonObject.get("proposed_max_pdu_size").getAsString();
            } else {
                // The same "FFFF" default that the constructors set.
                meterAccessConfiguration.proposedMaxPduSize = "FFFF";
            }
            // Before version 2 the upper and lower server addresses are read the other way round.
            if (!jsonObject.has("version") || jsonObject.get("version").getAsInt() <= 1) {
                // Overwrites the two addresses read above. For example, server_upper_address 1 and
                // server_lower_address 16 with no version end as serverUpperAddress 16,
                // serverLowerAddress 1 and version 2.
                meterAccessConfiguration.serverUpperAddress = jsonObject.get("server_lower_address").getAsShort();
                meterAccessConfiguration.serverLowerAddress = jsonObject.get("server_upper_address").getAsShort();
                meterAccessConfiguration.version = 2;
            } else {
                meterAccessConfiguration.version = jsonObject.get("version").getAsInt();
            }
            return meterAccessConfiguration;
        }
    }

    static {
        mechanismNames.put(0, "Low Level Static Password");
        mechanismNames.put(1, "SHA-1");
        mechanismNames.put(2, "SHA-256");
        mechanismNames.put(3, "GMAC");
    }

    public MeterAccessConfiguration setServerLowerAddress(short serverLowerAddress) {
        this.serverLowerAddress = serverLowerAddress;
        return this;
    }

    public MeterAccessConfiguration setServerUpperAddress(short serverUpperAddress) {
        this.serverUpperAddress = serverUpperAddress;
        return this;
    }

    public MeterAccessConfiguration setAccessType(int accessType) {
        this.accessType = accessType;
        return this;
    }

    public MeterAccessConfiguration() {
       // Version stays -1 here; the six-argument constructor sets the same secret and PDU-size
       // defaults.
       this.secret = "";
       this.proposedMaxPduSize = "FFFF";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MeterAccessConfiguration meterAccessConfiguration = (MeterAccessConfiguration) obj;
        // Compares access name, access type and client address one by one. A null name matches
        // only a null name.
        String otherName = meterAccessConfiguration.getAccessName();
        return (getAccessName() == null ? otherName == null : getAccessName().equals(otherName))
                && getAccessType() == meterAccessConfiguration.getAccessType()
                && getClientAddress() == meterAccessConfiguration.getClientAddress();
    }

    public short getClientAddress() {
        return this.clientAddress;
    }

    @Override
    public int hashCode() {
        // Concatenates the three values that equals compares into one string, so name "Meter",
        // type 1 and address 16 give "Meter116". A null name becomes "null" in the text, and equal
        // objects always produce the same string.
        return (getAccessName() + getAccessType() + getClientAddress()).hashCode();
    }

    public String getAccessName() {
        return this.accessName;
    }

    public String getProposedMaxPduSize() {
        return this.proposedMaxPduSize;
    }

    public String getSecret() {
        return this.secret;
    }

    public short getServerAddressSize() {
        return this.serverAddressSize;
    }

    public short getServerLowerAddress() {
        return this.serverLowerAddress;
    }

    public short getServerUpperAddress() {
        return this.serverUpperAddress;
    }

    public int getAccessType() {
        return this.accessType;
    }

    public String getMechanismName() {
        // Type 2 gives "SHA-256"; type 7 gives null.
        return (String) mechanismNames.get(getAccessType());
    }

    public boolean isCanDelete() {
        return this.canDelete;
    }

    public MeterAccessConfiguration setClientAddress(short clientAddress) {
        this.clientAddress = clientAddress;
        return this;
    }

    public MeterAccessConfiguration setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
        return this;
    }

    public MeterAccessConfiguration setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
        return this;
    }

    public MeterAccessConfiguration setAccessName(String accessName) {
        this.accessName = accessName;
        return this;
    }

    public MeterAccessConfiguration setProposedConformanceBits(List proposedConformanceBits) {
        this.proposedConformanceBits = proposedConformanceBits;
        return this;
    }

    public MeterAccessConfiguration setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public MeterAccessConfiguration setServerAddressSize(short serverAddressSize) {
        this.serverAddressSize = serverAddressSize;
        return this;
    }

    public MeterAccessConfiguration(String accessName, int accessType, short clientAddress, short serverAddressSize, short serverUpperAddress, short serverLowerAddress) {
        this.accessName = accessName;
        this.accessType = accessType;
        this.clientAddress = clientAddress;
        this.serverAddressSize = serverAddressSize;
        this.serverUpperAddress = serverUpperAddress;
        this.serverLowerAddress = serverLowerAddress;
        this.secret = "";
        this.proposedMaxPduSize = "FFFF";
    }
}
