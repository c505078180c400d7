/*
 * Top of the region tree: a province name and its cities.
 */
package com.ralvato.hlkzww.modular.grabdoll.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

import java.util.List;

public class ProvinceEntity extends BaseModel {
    public String provinceName;
    public List<CityEntity> cityList;
}
