package com.drarilor.waimai_business.printer.task;

/**
 * 点击打印时的Task
 */

public class ClickPrintTask {
}
