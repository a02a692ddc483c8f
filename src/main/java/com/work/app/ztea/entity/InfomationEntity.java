/*
 * BaseEntity whose data is a list of strings, with no extra members.
 */
package com.work.app.ztea.entity;

import java.util.List;

public class InfomationEntity extends BaseEntity<List<String>> {

}
