package com.evrotia.commerce.ad.bean;

/**
 * Stand-in for the commerce ad SDK's module bean: one loaded ad module (its config and ads).
 */
public class AdEvent {
}
