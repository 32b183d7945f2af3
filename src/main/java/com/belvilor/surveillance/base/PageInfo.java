package com.belvilor.surveillance.base;

import com.belvilor.base.bean.json.JsonBean;

/**
 * 分页信息
 */
public class PageInfo extends JsonBean {
}
