/*
 * Holds the values gathered for one SIM slot as public fields that the readers fill in directly.
 */
package cn.jiguang.e.b;

/** What the SIM readers learn about one SIM slot. */
public final class SimCardInfo {

    public String slotInfo;
    public String deviceId;
    public String subscriberId;
    public int phoneType;
    public String networkOperatorName;
    public String simOperatorName;
    public String simSerialNumber;

    @Override
    public String toString() {
        // Joins every field in declaration order; a field that was never set prints as null, or as
        // 0 for phoneType.
        return "SimCardInfo{slotInfo=" + slotInfo + ", deviceId=" + deviceId + ", subscriberId=" + subscriberId
                + ", phoneType=" + phoneType + ", networkOperatorName=" + networkOperatorName
                + ", simOperatorName=" + simOperatorName + ", simSerialNumber=" + simSerialNumber + "}";
    }
}
