/*
 * Reply whose data is a single link string, read through getLink.
 */
package com.work.app.ztea.entity;

/** Link to the broker agent rules. */
public class AgentRuleEntity extends BaseEntity<AgentRuleEntity.AgentRule> {
    public static class AgentRule {
        public String link;

        public String getLink() {
            return link;
        }
    }
}
