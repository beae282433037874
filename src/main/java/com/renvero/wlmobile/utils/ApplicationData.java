package com.renvero.wlmobile.utils;

import com.renvero.wlmobile.model.ModelOrder;
import com.renvero.wlmobile.model.ModelSection;
import com.renvero.wlmobile.model.ModelStatistic;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * An in-memory cache for the whole process, reached only through static methods. After
 * destroyInstance, the next access starts again with empty lists, an empty employee name, a zero
 * diffTime, and a null statistic and currencyFormat.
 */
public class ApplicationData {
	private static ApplicationData instance;
	private static final String TAG = ApplicationData.class.getSimpleName();
	private ArrayList<ModelOrder> orders = new ArrayList<ModelOrder>();
	private ArrayList<ModelSection> sections = new ArrayList<ModelSection>();
	/**
	 * Phone time minus server time in milliseconds, as returned by Utils.calculateDiffTime. It is
	 * positive when the phone clock is ahead.
	 */
	private long diffTime = 0l;
	private ModelOrder lastOrder;
	private String employeeName="";
	private ModelStatistic statistic;
	/**
	 * Null until setCurrencyFormat is called. Utils.priceToView dereferences it.
	 */
	private NumberFormat currencyFormat;
	
	/**
	 * Returns current {@link #ApplicationData.instance ApplicationData instance}. If instance
	 * is null, then new {@link #ApplicationData.ApplicationData() ApplicationData}
	 * object is created. 
	 * @return {@link #ApplicationData.instance ApplicationData instance}
	 */
	public static ApplicationData getInstance(){
		if(instance == null){
			instance = new ApplicationData();
		}
		
		return instance;
	}
	
	/**
	 * Returns {@link #orders orders} collection.
	 * @return {@link #orders orders} collection
	 */
	public static ArrayList<ModelOrder> getOrders(){
		// Returns the live list, not a copy. OrderAdapter reads this same list, so changes made
		// through it show in the adapter.
		return ApplicationData.getInstance().orders;
	}
	
	/**
	 * Sets {@link #orders orders} collection
	 * @param orders - {@link #orders orders} collection
	 */
	public static void setOrders(ArrayList<ModelOrder> orders){
		// Keeps the given list itself. Passing null makes every later lookup and
		// getOrders().size() throw.
		ApplicationData.getInstance().orders = orders;
	}
	
	/**
	 * Adds {@link #order order} to the {@link #orders orders} collection
	 * @param order - {@link #order order}
	 */
	public static void addOrder(ModelOrder order){
		ApplicationData.getInstance().orders.add(order);
	}
	
	/**
	 * Returns {@link #diffTime diff time between current server time and current phone
	 * time in milliseconds}.
	 * @return {@link #diffTime diff time between current server time and current phone
	 * time in milliseconds}.
	 */
	public static long getDiffTime(){
		return ApplicationData.getInstance().diffTime;
	}
	
	/**
	 * Sets {@link #diffTime diff time between current server time and current phone
	 * time in milliseconds}.
	 * @param diffTime - {@link #diffTime diff time between current server time and current phone
	 * time in milliseconds}.
	 */
	public static void setDiffTime(long diffTime){
		ApplicationData.getInstance().diffTime = diffTime;
	}
	
	/**
	 * Returns {@link #lastOrder last active order}
	 * @return {@link #lastOrder last active order}
	 */
	public static ModelOrder getLastOrder(){
		// The highest order id wins. For ids 3, 7, 5 it returns the order with id 7. Ties keep the
		// earlier order. Orders with id 0 or below are never picked, and an empty list returns
		// null.
		ModelOrder mo = null;
		long id = 0;
		
		for(ModelOrder order: getOrders()){
			if(order.getOrderId() > id){
				mo = order;
				id = order.getOrderId();
			}
		}
		
		return mo;
	}
	
	/**
	 * Returns {@link ModelOrder} with given id
	 */
	public static ModelOrder getOrderById(long orderId){
		// Returns the first order with a matching id, or null if there is none.
		for(ModelOrder order : getOrders()){
			if(order.getOrderId() == orderId){
				return order;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns {@link #sections sections} collection
	 * @return {@link #sections sections} collection
	 */
	public static ArrayList<ModelSection> getSections(){
		return ApplicationData.getInstance().sections;
	}
	
	/**
	 * Sets {@link #sections sections} collection
	 * @param sections - {@link #sections sections} collection
	 */
	public static void setSections(ArrayList<ModelSection> sections){
		ApplicationData.getInstance().sections = sections;
	}
	
	/**
	 * Returns {@link ModelSection section} containing table
	 * @param tableId - id of the table
	 * @return {@link ModelSection section} containing table. Null when table is not found
	 */
	public static ModelSection getSectionByTableId(long tableId){
		// Sections are scanned in list order, so a table listed in two sections resolves to the
		// first one.
		for(ModelSection section : getSections()){
			for(long id : section.getTables()){
				if(tableId == id){
					return section;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Destroys {@link #ApplicationData.instance ApplicationData instance} by setting it's value to null
	 */
	public static void destroyInstance(){
		// Callers that still hold the old lists keep them, but those lists are no longer part of
		// the cache.
		instance=null;	
	}
	
	/**
	 * Removes {@link ModelOrder order} with given {@link ModelOrder#orderId orderId} from
	 * {@link #orders orders} collection
	 * @param orderId - id of {@link ModelOrder order} to delete
	 */
	public static void deleteOrder(long orderId){
		// Only the first order with this id is removed. An unknown id changes nothing.
		ModelOrder orderToDelete = getOrderById(orderId);
		if(orderToDelete!=null)
			getInstance().orders.remove(orderToDelete);
	}
	
	/**
	 * Returns {@link #employeeName employee name}
	 * @return {@link #employeeName employee name}
	 */
	public static String getEmployeeName(){
		return getInstance().employeeName;
	}
	
	/**
	 * Sets {@link #employeeName employee name}
	 * @param employeeName - {@link #employeeName employee name}
	 */
	public static void setEmployeeName(String employeeName){
		getInstance().employeeName = employeeName;
	}

	/**
	 * @return {@link #statistic statistic}
	 */
	public static ModelStatistic getStatistic() {
		return getInstance().statistic;
	}

	/**
	 * @param statistic - {@link #statistic statistic}
	 */
	public static void setStatistic(ModelStatistic statistic) {
		getInstance().statistic = statistic;
	}
	
	/**
	 * Returns {@link #currencyFormat currency format}
	 * @return {@link #currencyFormat currency format}
	 */
	public static NumberFormat getCurrencyFormat(){
		return getInstance().currencyFormat;
	}
	
	/**
	 * Sets {@link #currencyFormat currency format}
	 * @param currencyFormat - {@link #currencyFormat currency format} to set
	 */
	public static void setCurrencyFormat(NumberFormat currencyFormat){
		getInstance().currencyFormat = currencyFormat;
	}
}
