/*
 * Generic envelope whose data field holds a payload of type T chosen by each subclass; its status
 * fields and isOk branches match BaseBeanEntity, including the event posts and the user-info save.
 */
package com.work.app.ztea.entity;

import com.dream.library.eventbus.EventCenter;
import com.work.app.ztea.utils.UserService;

import org.greenrobot.eventbus.EventBus;

public class BaseEntity<T> {
    public int code;
    public String msg;
    public String quantity;
    public T data;
    public String code_key;
    public int total_num;
    public int total;

    /**
     * An unset code is 0, so it returns false with no side effects.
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

}
