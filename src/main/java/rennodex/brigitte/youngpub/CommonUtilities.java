package rennodex.brigitte.youngpub;

import android.content.Context;
import android.content.Intent;

import rennodex.example.helping.AppFundamentals;

/**
 * Helper class used to communicate data between activities.
 */
public final class CommonUtilities {

    // give your server registration url here
    static final String SERVER_URL = "http://appserver.example/webservice/register.php?"; 

    static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; // Place here your GCM sender id

    /**
     * Tag used on log messages.
     */
    static final String TAG = "GCM";

    /**
     * Intent actions used to display a message in the screen.
     */
    static final String Event_Message = "com.event";
    static final String NEWS_MESSAGE = "com.news";
    static final String PROMOTION_MESSAGE = "com.promotion";
    static final String SPECIAL_MESSAGE = "com.special";
    static final String ANNOUNCEMENT_MESSAGE = "com.announcement";
    static final String DISPLAY_MESSAGE_ACTION = "com.androidhive.pushnotifications.DISPLAY_MESSAGE";
  
    static final String EXTRA_MESSAGE = "title";
    static final String LINK_IMAGE = "image";
    
    public static String newMessage ="";
    public static String newUrl ="";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param title message title to be displayed.
     * @param image image link sent with the message.
     * @param type kind of message, selects the broadcast action.
     */
    static void displayMessage(Context context, String title,String image,String type) {
    	
    	Intent intent;
    	
    	if(type.equals("promotion")){
    		intent = new Intent(PROMOTION_MESSAGE);
    	}else if(type.equals("specials")){
    		intent = new Intent(SPECIAL_MESSAGE);
    	}else if(type.equals("news")){
    		intent = new Intent(NEWS_MESSAGE);
    	}else if(type.equals("event")){
    		intent = new Intent(Event_Message);
    	}else{
    		
    		if("news".equals(AppFundamentals.firstTab) || "news".equals(AppFundamentals.secTab)|| "news".equals(AppFundamentals.trdTab)|| "news".equals(AppFundamentals.frtTab)){
        		intent = new Intent(NEWS_MESSAGE);
        		}else if("promotion".equals(AppFundamentals.firstTab) || "promotion".equals(AppFundamentals.secTab)|| "promotion".equals(AppFundamentals.trdTab)|| "promotion".equals(AppFundamentals.frtTab)){
        		intent = new Intent(PROMOTION_MESSAGE);
        		}else if("specials".equals(AppFundamentals.firstTab) || "specials".equals(AppFundamentals.secTab)|| "specials".equals(AppFundamentals.trdTab)|| "specials".equals(AppFundamentals.frtTab)){
        		intent = new Intent(SPECIAL_MESSAGE);
        		}else if("event".equals(AppFundamentals.firstTab) || "event".equals(AppFundamentals.secTab)|| "event".equals(AppFundamentals.trdTab)|| "event".equals(AppFundamentals.frtTab)){
        		intent = new Intent(Event_Message);
        		}else{
        			intent = new Intent(ANNOUNCEMENT_MESSAGE);
        		}

    				title="";
    				image="";
    		
    	}
    	
        intent.putExtra(CommonUtilities.EXTRA_MESSAGE, title);
        intent.putExtra(CommonUtilities.LINK_IMAGE, image);

        context.sendBroadcast(intent);
    }
}
