/*
 * Describes one carried item by name, quantity and remark, all kept as Strings, so the quantity is
 * text that callers must parse. Implementing Serializable lets instances go through Java
 * serialization.
 */
package com.gardavan.smartlogistics.entity;

import java.io.Serializable;

public class InvitationThingInfo  implements Serializable {
    private String thing_name;
    private String thing_num;
    private String thing_remark;

    public String getThing_name() {
        return thing_name;
    }

    public String getThing_num() {
        return thing_num;
    }

    public String getThing_remark() {
        return thing_remark;
    }


    public void setThing_name(String thing_name) {
        this.thing_name = thing_name;
    }

    public void setThing_num(String thing_num) {
        this.thing_num = thing_num;
    }

    public void setThing_remark(String thing_remark) {
        this.thing_remark = thing_remark;
    }

}
