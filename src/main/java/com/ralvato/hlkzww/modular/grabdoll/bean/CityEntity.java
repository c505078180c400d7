/*
 * A city and its areas; ProvinceEntity lists these to form a region tree.
 */
package com.ralvato.hlkzww.modular.grabdoll.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

import java.util.List;

public class CityEntity extends BaseModel {
    public String cityName;
    public List<AreasEntity> areasList;//区域
}
