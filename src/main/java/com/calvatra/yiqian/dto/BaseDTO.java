package com.calvatra.yiqian.dto;

import java.io.Serializable;

/**
 * DTO基类
 */
public abstract class BaseDTO implements Serializable {
}
