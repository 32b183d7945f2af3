/*
 * Defines the alarm type codes as string constants, each equal to its own name. AlarmInfo stores
 * one of them in alarmType and AlarmSearch sends a list of them as typeList. Interface fields are
 * implicitly public static final, so implementing classes see them unqualified. Code compares
 * these values as text, so changing a value changes what matches it.
 */
package com.belvilor.surveillance.protocol.alarm;

/**
 * 报警类型
 */
public interface AlarmType {

    /**
     * Like every constant here, this is a String, so matching it against parsed data needs equals
     * rather than ==.
     */
    String ALARM_ALL = "ALARM_ALL";

    /** 移动侦测报警 */
    String ALARM_MOTION = "ALARM_MOTION";

    /**
     * Five constants extend the ALARM_MOTION prefix, so a prefix test on ALARM_MOTION matches them
     * as well as ALARM_MOTION itself.
     */
    String ALARM_MOTION_ANIMAL = "ALARM_MOTION_ANIMAL";

    String ALARM_MOTION_HUMAN = "ALARM_MOTION_HUMAN";

    String ALARM_MOTION_OTHER = "ALARM_MOTION_OTHER";

    String ALARM_MOTION_VEHICLE = "ALARM_MOTION_VEHICLE";

    String ALARM_MOTION_ACTIVITY = "ALARM_MOTION_ACTIVITY";

    /** 徘徊报警 */
    String ALARM_LOITERING = "ALARM_LOITERING";

    /** 物体移出报警 */
    String ALARM_OBJECT_REMOVAL = "ALARM_OBJECT_REMOVAL";

    /** 物体启动报警 */
    String ALARM_OBJECT_STARTED = "ALARM_OBJECT_STARTED";

    /** 定向运动报警 */
    String ALARM_DIRECTIONAL_MOTION = "ALARM_DIRECTIONAL_MOTION";

    /** 遮挡报警 */
    String ALARM_SHIELD = "ALARM_SHIELD";

    /** 丢弃行李报警. */
    String ALARM_OBJECT_ABANDONED = "ALARM_OBJECT_ABANDONED";

    /** 绊线报警 */
    String ALARM_TRIP_LINE = "ALARM_TRIP_LINE";

    /** 人群聚集报警 */
    String ALARM_PEOPLE_GATHERING = "ALARM_PEOPLE_GATHERING";

    /** 速度异常报警 */
    String ALARM_SPEED = "ALARM_SPEED";

    /** 存在报警 */
    String ALARM_PRESENCE = "ALARM_PRESENCE";

    /** IO输入开关报警 */
    String ALARM_TYPE_DI = "ALARM_TYPE_DI";

    /** 区域移动侦测报警 */
    String ALARM_TYPE_MOVE_DECTION = "ALARM_TYPE_MOVE_DECTION";

    /**
     * ALARM_PATH and its three suffixed variants share one prefix, as do ALARM_STATIC_OBJECT and
     * its three variants below.
     */
    String ALARM_PATH = "ALARM_PATH";

    String ALARM_PATH_HUMAN = "ALARM_PATH_HUMAN";

    String ALARM_PATH_VEHICLE = "ALARM_PATH_VEHICLE";

    String ALARM_PATH_OTHER = "ALARM_PATH_OTHER";

    String ALARM_STATIC_OBJECT = "ALARM_STATIC_OBJECT";

    String ALARM_STATIC_OBJECT_HUMAN = "ALARM_STATIC_OBJECT_HUMAN";

    String ALARM_STATIC_OBJECT_VEHICLE = "ALARM_STATIC_OBJECT_VEHICLE";

    String ALARM_STATIC_OBJECT_OTHER = "ALARM_STATIC_OBJECT_OTHER";

    /** 网络断开报警 */
    String ALARM_NETWORK_INTERRUPT = "ALARM_NETWORK_INTERRUPT";

    /**
     * 磁盘满报警
     */
    String ALARM_DISK_FULL = "ALARM_DISK_FULL";

    /**
     * 无信号报警
     */
    String ALARM_NO_SIGNAL = "ALARM_NO_SIGNAL";

    /**
     * 存储设备故障报警
     */
    String ALARM_SD_CARD_FAULT = "ALARM_SD_CARD_FAULT";

    /**
     * PU离线报警
     */
    String ALARM_PU_OFFLINE = "ALARM_PU_OFFLINE";

    /**
     * 上电报警
     */
    String ALARM_PU_ONLINE = "ALARM_PU_ONLINE";

    /**
     * 上线报警
     */
    String ALARM_CAMERA_ONLINE = "ALARM_CAMERA_ONLINE";

    /**
     * 掉线报警
     */
    String ALARM_CAMERA_OFFLINE = "ALARM_CAMERA_OFFLINE";

    String ALARM_NO_REFERENCE = "ALARM_NO_REFERENCE";


    /**
     * 弃物报警
     */
    String ALARM_AI_SOLID_WASTE = "ALARM_AI_SOLID_WASTE";

    /**
     * This value and the other ALARM_AI_ values, nine in all counting ALARM_AI_SOLID_WASTE above,
     * make AlarmInfo.isIntelligent return true because it tests for the ALARM_AI substring. No
     * other value in this interface contains that substring.
     */
    String ALARM_AI_RAISE_DUST = "ALARM_AI_RAISE_DUST";

    String ALARM_AI_STRAW_BURNING = "ALARM_AI_STRAW_BURNING";

    String ALARM_AI_SEWAGE = "ALARM_AI_SEWAGE";

    String ALARM_AI_SMOKE_DETECTION = "ALARM_AI_SMOKE_DETECTION";

    String ALARM_AI_HELMET_NOT_WEAR = "ALARM_AI_HELMET_NOT_WEAR";

    String ALARM_AI_ILLEGAL_BUILDING = "ALARM_AI_ILLEGAL_BUILDING";

    String ALARM_AI_CROWD_MASS = "ALARM_AI_CROWD_MASS";

    String ALARM_AI_WASTE_GAS = "ALARM_AI_WASTE_GAS";

    /**
     * 电视内容报警
     */
    String ALARM_TV_SHOW = "ALARM_TV_SHOW";

    /**
     * AlarmInfo treats any value containing ALARM_AI as intelligent wherever it is declared, and
     * none of the values from here to the end contain it.
     */
    String ALARM_IP_ADDRESS_CONFLICT = "ALARM_IP_ADDRESS_CONFLICT";

    String ALARM_DISK_FAULT = "ALARM_DISK_FAULT";

    String ALARM_MSF_SIZE_ERROR = "ALARM_MSF_SIZE_ERROR";

    String ALARM_MISSING_MSF_FILE = "ALARM_MISSING_MSF_FILE";

    String ALARM_INTRUSION = "ALARM_INTRUSION";
}
