package com.brasavo.waimai_business.receiver;

import com.drarilor.waimai_business.printer.Test;

/**
 * Receives the printer screen that should feed paper.
 */
public interface PaperSetter {
    void set(Test t);
}
