/*
 * Holds a single area name; lists of these sit under each CityEntity.
 */
package com.ralvato.hlkzww.modular.grabdoll.bean;

public class AreasEntity{
    public String areasName;//区域名称
}
