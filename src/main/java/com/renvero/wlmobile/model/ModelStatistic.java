/*
 * Holds the values of one updateStatistics message: an average and four values that the messages
 * deserializer assigns by statistic type. It formats the average, read as a count of seconds, as
 * zero-padded hours, minutes and seconds.
 */
package com.renvero.wlmobile.model;

public class ModelStatistic extends ModelMessage{

    private int valueAverage;
    /**
     * These four values are filled from "value" params that follow a statisticType of 2, 3, 4 and
     * 5 respectively.
     */
    private int valueBeforeFirstWarningTime;
    private int valueBeforeSecondWarningTime;
    private int valueBeforeGoalTime;
    private int valueAfterGoalTime;

    public int getValueAverage() {
        return valueAverage;
    }

    public void setValueAverage(int valueAverage) {
        this.valueAverage = valueAverage;
    }

    public int getValueBeforeFirstWarningTime() {
        return valueBeforeFirstWarningTime;
    }

    public void setValueBeforeFirstWarningTime(int valueBeforeFirstWarningTime) {
        this.valueBeforeFirstWarningTime = valueBeforeFirstWarningTime;
    }

    public int getValueBeforeSecondWarningTime() {
        return valueBeforeSecondWarningTime;
    }

    public void setValueBeforeSecondWarningTime(int valueBeforeSecondWarningTime) {
        this.valueBeforeSecondWarningTime = valueBeforeSecondWarningTime;
    }

    public int getValueBeforeGoalTime() {
        return valueBeforeGoalTime;
    }

    public void setValueBeforeGoalTime(int valueBeforeGoalTime) {
        this.valueBeforeGoalTime = valueBeforeGoalTime;
    }

    public int getValueAfterGoalTime() {
        return valueAfterGoalTime;
    }

    public void setValueAfterGoalTime(int valueAfterGoalTime) {
        this.valueAfterGoalTime = valueAfterGoalTime;
    }

    /**
     * Splits the average seconds into parts, each padded to two digits. Hours are taken modulo 24
     * and whole days are not shown: 3725 gives "01h 02m 05s", and 90000 (25 hours) gives "01h 00m
     * 00s".
     */
    public String getAverageFormatted() {

        int difTime = getValueAverage();
        int iSeconds = difTime % 60;
        difTime = difTime / 60;
        int iMinutes = difTime % 60;
        difTime = difTime / 60;
        int iHours = difTime % 24;

        String fullDiff = String.format("%02d", iHours) + "h";
        fullDiff += " " + String.format("%02d", iMinutes) + "m";
        fullDiff += " " + String.format("%02d", iSeconds) + "s";

        return fullDiff;
    }
}
