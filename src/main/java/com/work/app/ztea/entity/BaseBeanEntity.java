/*
 * Carries the status fields shared by results that have no typed payload: an int code, a message,
 * a quantity, a code_key and two int totals. isOk decides success from code, and for some failure
 * codes it also posts an event and updates stored user info, so reading the status has side
 * effects.
 */
package com.work.app.ztea.entity;

import com.dream.library.eventbus.EventCenter;
import com.work.app.ztea.utils.UserService;

import org.greenrobot.eventbus.EventBus;

public class BaseBeanEntity {
    public int code;
    public String msg;
    public String quantity;
    public String code_key;

    public String getCode_key() {
        return code_key;
    }

    public void setCode_key(String code_key) {
        this.code_key = code_key;
    }

    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public String getQuantity() {
        return quantity;
    }
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
    public int getCode() {
        return code;
    }
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns true only for code 1. For 12, 99999 and 20015 it posts an EventCenter built with 2
     * on the default EventBus. For 20015 it also saves a newly built LoginEntity.Login through
     * UserService, then falls through to false. Each call repeats these effects.
     */
    public boolean isOk() {
        if (code == 1) {
            return true;
        } else if (code == 12) {
            EventBus.getDefault().post(new EventCenter<>(2));
            return false;
        } else if (code == 99999) {
            EventBus.getDefault().post(new EventCenter<>(2));
            return false;
        } else if (code == 20015) {
            EventBus.getDefault().post(new EventCenter<>(2));
            UserService.saveUserInfo(new LoginEntity.Login());
        }
        return false;
    }

    public int total_num;
    public int total;

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
