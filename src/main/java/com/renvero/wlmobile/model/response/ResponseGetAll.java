/*
 * Gson target for the GetAll reply that TaskGetAll parses. It holds a status, orders with their
 * sections, company info, the employee name and statistics. TaskGetAll reads the company info,
 * orders and statistics from it.
 */
package com.renvero.wlmobile.model.response;

import com.renvero.wlmobile.model.ModelCompanyInfo;
import com.renvero.wlmobile.model.ModelOrdersInfo;
import com.renvero.wlmobile.model.ModelStatistic;

public class ResponseGetAll {	
	/**
	 * TaskGetAll treats 1 as success; any other value is passed to the callback as an error
	 * together with statusMessage.
	 */
	private int statusId;
	private String statusMessage;
	/**
	 * Starts as an empty object, so its getter is non-null when the key is missing from the JSON.
	 * Gson keeps field initializers when it builds the object through the no-argument constructor.
	 */
	private ModelOrdersInfo ordersInfo = new ModelOrdersInfo();
	private ModelCompanyInfo companyInfo = new ModelCompanyInfo();
	private String employeeName;
	/**
	 * Unlike ordersInfo and companyInfo, this field has no default, so it is null when the reply
	 * omits it.
	 */
	private ModelStatistic statisticsInfo;
	
	public ResponseGetAll() {
		super();
	}

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public ModelOrdersInfo getOrdersInfo() {
		return ordersInfo;
	}

	public void setOrdersInfo(ModelOrdersInfo ordersInfo) {
		this.ordersInfo = ordersInfo;
	}

	public ModelCompanyInfo getCompanyInfo() {
		return companyInfo;
	}

	public void setCompanyInfo(ModelCompanyInfo companyInfo) {
		this.companyInfo = companyInfo;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	public ModelStatistic getStatisticsInfo() {
		return statisticsInfo;
	}

	public void setStatisticsInfo(ModelStatistic statisticsInfo) {
		this.statisticsInfo = statisticsInfo;
	}
	
	
}
