package com.belvilor.surveillance;

public final class R
{
    public static final class string
    {
        public static final int http_unauthoriesd = 2131624125;
        public static final int app_name = 2131624078;
        /**
         * "用户名或密码错误"
         */
        public static final int acs_username_or_password_error = 2131624026;
        /**
         * "当前用户已被停用"
         */
        public static final int acs_user_stopped_error = 2131624025;
        /**
         * "当前用户已被冻结"
         */
        public static final int acs_user_locked_error = 2131624023;
        /**
         * "当前用户名已失效"
         */
        public static final int acs_user_loginname_expired_error = 2131624024;
        /**
         * "当前用户已超过会话数最大数量"
         */
        public static final int acs_user_exceed_session_maxnum_error = 2131624022;
        /**
         * "当前用户无实况权限"
         */
        public static final int acs_no_live_right_error = 2131624003;
        /**
         * "当前用户无云台权限"
         */
        public static final int acs_no_ptz_right_error = 2131624005;
        /**
         * "当前用户无录像查询权限"
         */
        public static final int acs_no_pu_record_right_error = 2131624006;
        /**
         * "当前用户无平台录像权限"
         */
        public static final int acs_no_plat_record_right_error = 2131624004;
        /**
         * "当前用户无报警查询权限"
         */
        public static final int acs_no_query_alarm_right_error = 2131624007;
        /**
         * "终端未激活或已注销"
         */
        public static final int acs_client_unactivated_error = 2131623991;
        /**
         * "该终端已被停用"
         */
        public static final int acs_client_stopped_error = 2131623990;
        /**
         * "该终端已删除"
         */
        public static final int acs_client_edleted_error = 2131623989;
        /**
         * "设备不在线"
         */
        public static final int acs_device_offline_error = 2131623997;
        /**
         * "设备已删除"
         */
        public static final int acs_device_deleted_error = 2131623996;
        /**
         * "设备已停用"
         */
        public static final int acs_device_stopped_error = 2131623998;
        /**
         * "该云台已被他人锁定"
         */
        public static final int acs_ptz_locked_by_others_error = 2131624011;
        /**
         * "该云台已被锁定"
         */
        public static final int acs_ptz_locked_byself_error = 2131624012;
        /**
         * "未锁定"
         */
        public static final int acs_ptz_unlocked_error = 2131624014;
        /**
         * "云台获取或设置操作失败"
         */
        public static final int acs_ptz_operate_error = 2131624013;
        /**
         * "不支持的PTZ命令"
         */
        public static final int acs_ptz_cmd_unsupport_error = 2131624010;
        /**
         * "URL非法"
         */
        public static final int acs_url_invalid_error = 2131624021;
        /**
         * "模式轨迹编号不存在"
         */
        public static final int acs_mode_track_index_not_exist_error = 2131624001;
        /**
         * "巡航轨迹不存在"
         */
        public static final int acs_cruise_track_not_exist_error = 2131623993;
        /**
         * "巡航轨迹保存失败"
         */
        public static final int acs_set_cruise_track_error = 2131624016;
        /**
         * "巡航轨迹获取失败"
         */
        public static final int acs_get_cruise_track_error = 2131624000;
        /**
         * "巡航轨迹编号错误"
         */
        public static final int acs_cruise_track_number_error = 2131623994;
        /**
         * "超过最大巡航轨迹数段"
         */
        public static final int acs_cruise_track_exceed_maxnum_error = 2131623992;
        /**
         * "数据库错误"
         */
        public static final int acs_db_error = 2131623995;
        /**
         * "未知错误"
         */
        public static final int acs_unknow_error = 2131624019;
        /**
         * "网络错误"
         */
        public static final int acs_network_error = 2131624002;
        /**
         * "RPC错误"
         */
        public static final int acs_rpc_error = 2131624015;
        /**
         * "协议解析错误"
         */
        public static final int acs_protocol_parse_error = 2131624009;
        /**
         * "参数错误"
         */
        public static final int acs_param_error = 2131624008;
        /**
         * "响应超时"
         */
        public static final int acs_timeout_error = 2131624018;
        /**
         * "不支持的消息类型"
         */
        public static final int acs_unsupport_msg_type_error = 2131624020;
        /**
         * "成功"
         */
        public static final int acs_succeed = 2131624017;
        /**
         * "失败"
         */
        public static final int acs_fail = 2131623999;

        // 订阅消息类型
        /**
         * "全部"
         */
        public static final int alarm_type_all = 2131624036;
        /**
         * "未配置消息接收"
         */
        public static final int alarm_type_no_peference = 2131624057;
        /**
         * "网络中断"
         */
        public static final int alarm_type_net_interrupt = 2131624056;
        /**
         * IPC上线
         */
        public static final int alarm_type_pu_online = 2131624069;
        /**
         * IPC离线
         */
        public static final int alarm_type_pu_offline = 2131624068;
        /**
         * IP冲突
         */
        public static final int alarm_type_ip_conflict = 2131624044;
        /**
         * 摄像机上线
         */
        public static final int alarm_type_camera_online = 2131624038;
        /**
         * 摄像机下线
         */
        public static final int alarm_type_camera_offline = 2131624037;
        /**
         * 区域画面遮挡报警
         */
        public static final int alarm_type_shield = 2131624071;
        /**
         * 区域画面运动报警
         */
        public static final int alarm_type_motion = 2131624048;
        /**
         * 丢失描述文件
         */
        public static final int alarm_type_missing_msf_file = 2131624047;
        /**
         * 描述文件过大
         */
        public static final int alarm_type_msf_size_error = 2131624055;
        /**
         * 存储盘满
         */
        public static final int alarm_type_disk_full = 2131624042;
        /**
         * 存储盘故障
         */
        public static final int alarm_type_disk_fault = 2131624041;
        public static final int alarm_type_tv_show = 2131624077;

        // 事件类型
        /**
         * 遗留物
         */
        public static final int alarm_type_object_abandoned = 2131624059;
        /**
         * 移动侦测
         */
        public static final int alarm_type_move_dection = 2131624054;
        /**
         * 人员聚集
         */
        public static final int alarm_type_people_gathering = 2131624066;
        /**
         * 越线报警
         */
        public static final int alarm_type_line = 2131624045;
        /**
         * 拌线
         */
        public static final int alarm_type_path = 2131624062;
        public static final int alarm_type_presence = 2131624067;
        /**
         * SD卡故障
         */
        public static final int alarm_type_sd_card_fault = 2131624070;
        /**
         * 越界闯入
         */
        public static final int alarm_type_intrusion = 2131624043;
        public static final int alarm_type_object_started = 2131624061;
        /**
         * 物体消失
         */
        public static final int alarm_type_object_removal = 2131624060;
        /**
         * 开关量
         */
        public static final int alarm_type_di = 2131624039;
        /**
         * 信号缺失
         */
        public static final int alarm_type_no_signal = 2131624058;
        /**
         * 徘徊
         */
        public static final int alarm_type_loitering = 2131624046;
        /**
         * 定向运动
         */
        public static final int alarm_type_directional_motion = 2131624040;
        /**
         * 快速移动
         */
        public static final int alarm_type_speed = 2131624072;
        /**
         * 运动报警-活动
         */
        public static final int alarm_type_motion_activity = 2131624049;
        /**
         * 运动报警-人
         */
        public static final int alarm_type_motion_human = 2131624051;
        /**
         * 运动报警-车
         */
        public static final int alarm_type_motion_vehicle = 2131624053;
        /**
         * 运动报警-动物
         */
        public static final int alarm_type_motion_animal = 2131624050;
        /**
         * 运动报警-其他
         */
        public static final int alarm_type_motion_other = 2131624052;
        /**
         * 拌线-人
         */
        public static final int alarm_type_path_human = 2131624063;
        /**
         * 拌线-车
         */
        public static final int alarm_type_path_vehicle = 2131624065;
        /**
         * 拌线-其他
         */
        public static final int alarm_type_path_other = 2131624064;
        /**
         * 静止检测-人
         */
        public static final int alarm_type_static_human = 2131624073;
        /**
         * 静止检测-车
         */
        public static final int alarm_type_static_vehicle = 2131624076;
        /**
         * 静止检测-其他
         */
        public static final int alarm_type_static_other = 2131624075;
        /**
         * 静止检测-物体
         */
        public static final int alarm_type_static_object = 2131624074;
        /**
         * 安全帽未戴
         */
        public static final int alarm_type_ai_helmet_not_wear = 2131624030;
        /**
         * 火焰检测
         */
        public static final int alarm_type_ai_burn = 2131624028;
        /**
         * 烟雾检测
         */
        public static final int alarm_ai_smoke_detection = 2131624027;
        /**
         * 扬尘检测
         */
        public static final int alarm_type_ai_raise_dust = 2131624032;
        /**
         * 垃圾暴露
         */
        public static final int alarm_type_ai_solid_waste = 2131624034;
        /**
         * 巨量人群
         */
        public static final int alarm_type_ai_crowd_mass = 2131624029;
        /**
         * 私划乱建
         */
        public static final int alarm_type_ai_illegal_building = 2131624031;
        /**
         * 废气排放
         */
        public static final int alarm_type_ai_waste_gas = 2131624035;
        public static final int alarm_type_ai_sewage = 2131624033;
    }
}
