/*
 * A plain mutable holder with a getter and setter per field and no logic. Whoever builds a row
 * sets the fields one by one, and any field not set stays null. All figures are strings, so totals
 * or comparisons need parsing first.
 */
package com.work.app.ztea.entity;

/** One row of the achievement list, built on the phone from AchievementEntity.Achievement. */
public class AchievementBean {
    public String title;
    public String users;
    public String cost;
    public String money;
    public String num;
    public String sale_money;
    public String win_money;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getSale_money() {
        return sale_money;
    }

    public void setSale_money(String sale_money) {
        this.sale_money = sale_money;
    }

    public String getWin_money() {
        return win_money;
    }

    public void setWin_money(String win_money) {
        this.win_money = win_money;
    }
}
