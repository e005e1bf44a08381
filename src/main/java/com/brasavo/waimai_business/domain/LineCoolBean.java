package com.brasavo.waimai_business.domain;

/**
 * A dish row of a kitchen-line order (Line_CoolMenuBean.menulist); same JSON fields as CoolBean.
 */
public class LineCoolBean extends CoolBean {
}
