package com.belvilor.surveillance;

public interface BelvilorError
{
    int PARAMETER_ERROR = 100009; // 参数异常
    int SUCCESS = 0; // 成功
    int FAIL = -1; // 失败

    int HTTP_UNAUTHORIESD = 401;// http未授权错误

    int API_ERROR_BASE = 100000; // 接口错误码基数
    int API_PARAM_ILLEGAL = 102001; // 接口参数非法
    int API_STATE_ILLEGAL = 102002; // 接口状态非法
    int API_CALL_FAIL = 102003; // 接口调用失败

    int USER_NO_LIVE_RIGHT = 100013; // 无实况权限
    int USER_NO_CU_RECORD_RIGHT = 100016; // 无客户端录像权限
    int CLIENT_NOT_ACTIVE = 100018; // 终端未激活
    int CLIENT_IS_STOPPED = 100019; // 终端已停用
    int CLIENT_DELETE = 100020; // 终端已删除
    int USER_NOT_EXIST = 100021; // 用户不存在

    int ERROR_CAMERA_OFFLINE = 3100006; // 摄像机不在线
    int ERROR_PARSE_FAIL = 3100007; // 解析失败
    int ERROR_CAMERA_NOT_EXIST = 3100017; // 摄像机不存在
    int ERROR_CAMERA_STOPPED = 3100018; // 摄像机已停用

    // ACS错误码
    int ACS_UNKNOW_ERROR = 100001; // 未知错误
    int ACS_DB_ERROR = 100002; // 数据库错误
    int ACS_NETWORK_ERROR = 100003; // 网络错误
    int ACS_RPC_ERROR = 100004; // RPC错误
    int ACS_PROTOCOL_PARSE_ERROR = 100005; // 协议解析错误
    int ACS_PARAM_ERROR = 100006; // 参数错误
    int ACS_TIMEOUT_ERROR = 100007; // 响应超时
    int ACS_UNSUPPORT_MSG_TYPE_ERROR = 100008; // 不支持的消息类型
    int ACS_USERNAME_OR_PASSWORD_ERROR = 200001; // 用户名或密码错误
    int ACS_USER_STOPPED_ERROR = 200002; // 用户已停用
    int ACS_USER_LOCKED_ERROR = 200003; // 用户已冻结
    int ACS_USER_LOGINNAME_EXPIRED_ERROR = 200004; // 用户名已失效
    int ACS_USER_EXCEED_SESSION_MAXNUM_ERROR = 200005; // 用户超过会话数
    int ACS_NO_LIVE_RIGHT_ERROR = 200006; // 无实况权限
    int ACS_NO_PTZ_RIGHT_ERROR = 200007; // 无云台权限
    int ACS_NO_PU_RECORD_RIGHT_ERROR = 200008; // 无录像查询权限
    int ACS_NO_PLAT_RECORD_RIGHT_ERROR = 200009; // 无平台录像权限
    int ACS_NO_QUERY_ALARM_RIGHT_ERROR = 200010; // 无报警查询权限
    int ACS_CLIENT_UNACTIVATED_ERROR = 200011; // 未激活
    int ACS_CLIENT_STOPPED_ERROR = 200012; // 已停用
    int ACS_CLIENT_DELETED_ERROR = 200013; // 已删除
    int ACS_DEVICE_OFFLINE_ERROR = 200014; // 设备不在线
    int ACS_DEVICE_DELETED_ERROR = 200015;// 设备已删除
    int ACS_DEVICE_STOPPED_ERROR = 200016;// 已停用
    int ACS_PTZ_LOCKED_BY_OTHERS_ERROR = 200017;// PTZ被别人锁定
    int ACS_PTZ_LOCKED_BYSELF_ERROR = 200018;// PTZ被自己锁定
    int ACS_PTZ_UNLOCKED_ERROR = 200019;// PTZ未被锁定
    int ACS_PTZ_OPERATE_ERROR = 200020;// PTZ操作错误
    int ACS_PTZ_CMD_UNSUPPORT_ERROR = 200021;// 不支持的PTZ命令
    int ACS_URL_INVALID_ERROR = 200022;// URL不合法
    int ACS_MODE_TRACK_INDEX_NOT_EXIST_ERROR = 200023;// 模式轨迹编号不存在
    int ACS_CRUISE_TRACK_NOT_EXIST_ERROR = 200024;// 巡航轨迹不存在
    int ACS_SET_CRUISE_TRACK_ERROR = 200025;// 保存巡航轨迹失败
    int ACS_GET_CRUISE_TRACK_ERROR = 200026;// 查询巡航轨迹失败
    int ACS_CRUISE_TRACK_NUMBER_ERROR = 200027;// 巡航轨迹编号错误
    int ACS_CRUISE_TRACK_EXCEED_MAXNUM_ERROR = 200028;// 巡航轨迹超过最大数量

}
