/*
 * Carries one order's data, such as ids, table, section, employee and start time, and turns the
 * stored start instant into a readable elapsed wait time. It extends ModelMessage, so the same
 * object also holds the message action and id that the messages deserializer sets.
 */
package com.renvero.wlmobile.model;

public class ModelOrder  extends ModelMessage {
	private long orderId;
	private boolean isTableGroup;
	private String startTime;
	/**
	 * Epoch milliseconds; getWaitTime reads only this value and never parses the startTime string,
	 * and the messages deserializer fills only startTime.
	 */
	private long startTimeMiliseconds;
	private long tableId;
	private String message;
	private boolean isMenuOrder;
	private String tableName;
	private ModelSection section;
	
	private String employeeName;
	private boolean isEmployeeGroup;
	

	public long getOrderId() {
		return orderId;
	}
	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
	public boolean isTableGroup() {
		return isTableGroup;
	}
	public void setTableGroup(boolean isTableGroup) {
		this.isTableGroup = isTableGroup;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

    public long getStartTimeMiliseconds() {
        return startTimeMiliseconds;
    }

    public void setStartTimeMiliseconds(long startTimeMiliseconds) {
        this.startTimeMiliseconds = startTimeMiliseconds;
    }

    public long getTableId() {
		return tableId;
	}
	public void setTableId(long tableId) {
		this.tableId = tableId;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public ModelSection getSection() {
		return section;
	}
	public void setSection(ModelSection section) {
		this.section = section;
	}
	public boolean isEmployeeGroup() {
		return isEmployeeGroup;
	}
	public void setEmployeeGroup(boolean isEmployeeGroup) {
		this.isEmployeeGroup = isEmployeeGroup;
	}
	public String getEmployeeName() {
		return employeeName;
	}
	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}
    public boolean isMenuOrder() {
        return isMenuOrder;
    }
    public void setMenuOrder(boolean isMenuOrder) {
        this.isMenuOrder = isMenuOrder;
    }

    /**
     * Truncates both times to whole seconds before subtracting, then splits the difference into
     * seconds, minutes, hours modulo 24, and whole days. For example, 93784 s gives 4 s, 3 m, 2 h,
     * 1 d, and the result is "01d 02h 03m 04s".
     */
    public String getWaitTime() {
        long currentTime = System.currentTimeMillis() / 1000;
        long orderTime = getStartTimeMiliseconds() / 1000;
        long waitTime = currentTime - orderTime;
        int iHours = 0;
        int iDays = 0;
        int iSeconds = (int)waitTime % 60;
        waitTime = waitTime / 60;
        int iMinutes = (int)waitTime % 60;
        waitTime = waitTime / 60;
        if (waitTime > 0)
            iHours = (int)waitTime % 24;
        waitTime = waitTime / 24;
        if(waitTime > 0)
            iDays = (int) waitTime;

        String fullDiff = "";

        // Days and hours appear only when they are non-zero, while minutes and seconds always
        // appear, each padded to two digits.
        if(iDays > 0){
            if(iDays < 10) fullDiff += "0";
            fullDiff += Integer.toString(iDays) + "d";
        }
        if(iHours > 0){
            if(iHours < 10) fullDiff += " 0";
            else
                fullDiff += " ";
            fullDiff += Integer.toString(iHours) + "h";
        }

        // The minute part always starts with a space, so an order under an hour old yields text
        // with a leading space: 125 s gives " 02m 05s".
        if(iMinutes < 10) fullDiff += " 0";
        else
            fullDiff += " ";

        fullDiff += Integer.toString(iMinutes) + "m";

        if(iSeconds < 10) fullDiff += " 0";
        else
            fullDiff += " ";

        fullDiff += Integer.toString(iSeconds) + "s";

        return fullDiff;
    }
}
