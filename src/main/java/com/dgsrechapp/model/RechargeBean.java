package com.dgsrechapp.model;

/**
 * A recharge that another screen made; the home screen refreshes when it is handed one.
 */
public class RechargeBean {
}
