/*
 * Adds nothing; the base static converters are reachable through this name.
 */
package com.lorrovan.weatheraccu.Utills;

public class UnitConvertor extends com.lorrovan.weather.Utills.UnitConvertor {
}
