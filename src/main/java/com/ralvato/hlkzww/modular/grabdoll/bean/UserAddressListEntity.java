/*
 * One saved delivery address: id, street address, province, city, county, phone, receiver name,
 * code and status, all strings.
 */
package com.ralvato.hlkzww.modular.grabdoll.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

public class UserAddressListEntity extends BaseModel {
    public String id;
    public String address;
    public String city;//市
    public String county;//县
    public String province;//省
    public String mobile;
    public String truename;
    public String code;
    public String status;
}
