/*
 * Wraps a Code payload of two String fields in the BaseEntity envelope.
 */
package com.work.app.ztea.entity;

/**
 * 验证账号
 */
public class CodeEntity extends BaseEntity<CodeEntity.Code> {
    /**验证码*/
    public static class Code{
        public String is_register;//是否注册
        public String code_time;
    }
}
