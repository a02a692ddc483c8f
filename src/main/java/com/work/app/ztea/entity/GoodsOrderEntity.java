package com.work.app.ztea.entity;

/** A new goods order; its data goes to GoodsBalanceActivity as "goodsOrder", like OrderDetailEntity's. */
public class GoodsOrderEntity extends BaseEntity<OrderDetailEntity.OrderDetail> {
}
