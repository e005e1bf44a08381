package com.brasavo.waimai_business.domain;

import java.io.Serializable;

/**
 * Empty Serializable class that declares no fields or methods.
 */
public class Store implements Serializable {
}
