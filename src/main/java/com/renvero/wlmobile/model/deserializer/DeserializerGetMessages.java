/*
 * Gson deserializer that turns a get-messages response into a ResponseGetMessages. It reads
 * statusId and statusMessage, then walks the messages array and switches on each element's Action
 * string to build a ModelOrder, a refresh-data message, a complete-order message or a
 * ModelStatistic. Each builder reads its fields from a Params array of Key/Value objects. While
 * walking the array it also tracks the largest message Id as lastId, and finally it sorts the
 * built messages by id before attaching them.
 */
package com.renvero.wlmobile.model.deserializer;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvero.wlmobile.model.ModelMessage;
import com.renvero.wlmobile.model.ModelMessageCompleteOrder;
import com.renvero.wlmobile.model.ModelMessageRefreshData;
import com.renvero.wlmobile.model.ModelOrder;
import com.renvero.wlmobile.model.ModelStatistic;
import com.renvero.wlmobile.model.response.ResponseGetMessages;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class DeserializerGetMessages  implements JsonDeserializer<ResponseGetMessages>{
	private static final String TAG = DeserializerGetMessages.class.getSimpleName();
	
	ArrayList<String> supportedMessageActions = new ArrayList<String>(Arrays.asList("addOrder","refreshData","completeOrder"));
    /**
     * Created once for each deserializer instance; deserialize adds to this list and does not
     * clear it, so repeated calls on the same instance all see and return the same list.
     */
    ArrayList<ModelMessage> listMessages = new ArrayList<ModelMessage>();

	@Override
	public ResponseGetMessages deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		JsonObject jObject = json.getAsJsonObject();
		ResponseGetMessages resp = new ResponseGetMessages();

		
		// Gson's get returns null for a missing key, so a response without statusId, statusMessage
		// or messages makes the chained call throw and the whole parse fail.
		resp.setStatusId(jObject.get("statusId").getAsInt());
        resp.setStatusMessage(jObject.get("statusMessage").getAsString());

        JsonArray jMessages = jObject.get("messages").getAsJsonArray();
        Log.v(TAG, "JSON MESSAGE ARRAY SIZE:" + jMessages.size());
        
        for(JsonElement msg : jMessages){
        	JsonObject oMessage = msg.getAsJsonObject();
        	// The action match is exact and case-sensitive; an element with any other action
        	// builds nothing but still takes part in the lastId update below.
        	if(oMessage.get("Action").getAsString().equals("addOrder")){
        		
        		ModelOrder modelMessageAddOrder = new ModelOrder();
                modelMessageAddOrder.setAction("addOrder");
                modelMessageAddOrder.setId( oMessage.get("Id").getAsLong());

        		JsonArray jParams = oMessage.get("Params").getAsJsonArray(); 

        		// Each param is an object with Key and Value; unknown keys are ignored, and a
        		// repeated key overwrites the value set earlier.
        		for(JsonElement paramElement : jParams){
        			JsonObject oKeyValue = paramElement.getAsJsonObject();
        			String key = oKeyValue.get("Key").getAsString();
        			//parsing keys
        			if(key.equals("orderId")){
        				modelMessageAddOrder.setOrderId( oKeyValue.get("Value").getAsLong());
        			}else if(key.equals("message")){
        				modelMessageAddOrder.setMessage(oKeyValue.get("Value").getAsString());
        			}else if(key.equals("tableName")){
        				modelMessageAddOrder.setTableName(oKeyValue.get("Value").getAsString());
        			}else if(key.equals("tableId")){
        				// Read as an int and widened to the long tableId field.
        				modelMessageAddOrder.setTableId(oKeyValue.get("Value").getAsInt());
        			}else if(key.equals("isMenuOrder")){
        			    // Only the exact string "True" sets the flag; "true" or "1" give false.
        			    if(oKeyValue.get("Value").getAsString().equals("True"))
                            modelMessageAddOrder.setMenuOrder(true);
                        else
                            modelMessageAddOrder.setMenuOrder(false);
        			}else if(key.equals("startTime")){
        				// Only the text form of the start time is stored; startTimeMiliseconds is
        				// not set here.
        				modelMessageAddOrder.setStartTime(oKeyValue.get("Value").getAsString());
        			}else if(key.equals("isTableGroup")){
        			    // Read as a number, where only 1 counts as true and any other number gives
        			    // false.
        			    if(oKeyValue.get("Value").getAsByte() == 1)
        			        modelMessageAddOrder.setTableGroup(true);
        			    else
        			        modelMessageAddOrder.setTableGroup(false);
        			}
        		}
        		listMessages.add(modelMessageAddOrder);
        	}else if(oMessage.get("Action").getAsString().equals("refreshData")){
        		ModelMessageRefreshData modelMessageRefreshData = new ModelMessageRefreshData();
                modelMessageRefreshData.setAction("refreshData");
                modelMessageRefreshData.setId(oMessage.get("Id").getAsLong());
                JsonArray jParams = oMessage.get("Params").getAsJsonArray();

                for(JsonElement paramElement : jParams){
                    JsonObject oKeyValue = paramElement.getAsJsonObject();
                    String key = oKeyValue.get("Key").getAsString();
                    if(key.equals("type")){
                    	modelMessageRefreshData.setType(oKeyValue.get("Value").getAsInt());
                    }
                }
                listMessages.add(modelMessageRefreshData);
        	}else if(oMessage.get("Action").getAsString().equals("completeOrder")){
        		ModelMessageCompleteOrder modelMessageCompleteOrder = new ModelMessageCompleteOrder();
                modelMessageCompleteOrder.setAction("completeOrder");
                modelMessageCompleteOrder.setId(oMessage.get("Id").getAsLong());
                JsonArray jParams = oMessage.get("Params").getAsJsonArray();

                for(JsonElement paramElement : jParams){
                    JsonObject oKeyValue = paramElement.getAsJsonObject();
                    String key = oKeyValue.get("Key").getAsString();
                    if(key.equals("orderId")){
                    	modelMessageCompleteOrder.setOrderId(oKeyValue.get("Value").getAsLong());
                    }
                }
                listMessages.add(modelMessageCompleteOrder);
        	}else if(oMessage.get("Action").getAsString().equals("updateStatistics")){
        		ModelStatistic modelStatistic = new ModelStatistic();
        		modelStatistic.setAction("updateStatistics");
        		modelStatistic.setId(oMessage.get("Id").getAsLong());
                JsonArray jParams = oMessage.get("Params").getAsJsonArray();
                // A "value" param applies to whatever statistic type the most recent statisticType
                // param before it set. Values that come before any statisticType, or whose type
                // falls outside 2 to 5, are dropped. For example, [statisticType 3, value 17] sets
                // valueBeforeSecondWarningTime to 17, while the reverse order sets nothing.
                int tempStatisticType = 0;

                for(JsonElement paramElement : jParams){
                    JsonObject oKeyValue = paramElement.getAsJsonObject();
                    String key = oKeyValue.get("Key").getAsString();
                    // averageValue is read whatever the current statistic type is.
                    if(key.equals("averageValue")){
                    	modelStatistic.setValueAverage(oKeyValue.get("Value").getAsInt());
                    }

                    if(key.equals("statisticType")){
                    	tempStatisticType = oKeyValue.get("Value").getAsInt();
                    }

                    if(key.equals("value") && tempStatisticType == 2){
                    	modelStatistic.setValueBeforeFirstWarningTime(oKeyValue.get("Value").getAsInt());
                    }

                    if(key.equals("value") && tempStatisticType == 3){
                    	modelStatistic.setValueBeforeSecondWarningTime(oKeyValue.get("Value").getAsInt());
                    }

                    if(key.equals("value") && tempStatisticType == 4){
                    	modelStatistic.setValueBeforeGoalTime(oKeyValue.get("Value").getAsInt());
                    }

                    if(key.equals("value") && tempStatisticType == 5){
                    	modelStatistic.setValueAfterGoalTime(oKeyValue.get("Value").getAsInt());
                    }
                }
                listMessages.add(modelStatistic);
        	}
            // Runs for every element, whatever its action, so lastId ends as the largest Id seen:
            // ids 5, 9 and 7 give 9.
            long msgCheckId = oMessage.get("Id").getAsLong();
            if(msgCheckId > resp.getLastId())
                resp.setLastId(msgCheckId);
        }
        // Collections.sort is stable, so messages with equal ids keep the order in which they were
        // parsed.
        Collections.sort(listMessages,COMPARATOR_MESSAGES_ID);
        resp.setMessages(listMessages);
		return resp;
	}

    /**
     * Uses > and < instead of subtraction, so large differences between ids cannot overflow an int
     * result.
     */
    private Comparator<ModelMessage> COMPARATOR_MESSAGES_ID = new Comparator<ModelMessage>()
    {
        @Override
        public int compare(ModelMessage modelMessage, ModelMessage modelMessage2) {
            return modelMessage.getId() > modelMessage2.getId() ? 1 : (modelMessage.getId() < modelMessage2.getId() ? -1 : 0);

        }
    };

    private boolean isExistCompleteOrder(ModelMessageCompleteOrder modelComplete){
        boolean goodToGo = false;
        for(ModelMessage msg : listMessages){
            if(msg instanceof ModelMessageCompleteOrder){
                if(((ModelMessageCompleteOrder) msg).getOrderId() == modelComplete.getOrderId()){
                    goodToGo = true;
                    break;
                }
            }
        }
        return goodToGo;
    }

}
