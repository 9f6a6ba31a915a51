/*
 * Base class for API managers; subclasses inherit mEngine, which stays null until assigned.
 */
package com.mellania.calorieCal.service.api.base;

public class CCBaseManager {
    protected CCAPIEngine mEngine;
}
