/*
 * Holds one promotion item as DBHandler stores and reads it: integer item and promotion ids plus
 * title, image and description text. The no-argument constructor leaves both ids 0 and the text
 * null until the setters run.
 */
package rennodex.example.helping;

public class Promotion_Item_Model {
	
	 int itemid;
	 int promotionid;
	 String itemtitle;
	 String itemimage;
	 String itemdescription;
	 public Promotion_Item_Model(){}
	
	/**
	 * Both ids are parsed from text, so non-numeric text throws NumberFormatException. The
	 * description comes before the image here, unlike the table's column order.
	 */
	public Promotion_Item_Model(String itemid,String promotionid,String itemtitle,String itemdescription,String itemimage){
	this.itemid=Integer.parseInt(itemid);
	this.promotionid=Integer.parseInt(promotionid);
	this.itemtitle=itemtitle;
	this.itemdescription=itemdescription;
	this.itemimage=itemimage;
	}
	
	public int getItemID(){
        return itemid;
    }
 
    public void setItemID(int itemid){
        this.itemid = itemid;
    }
    
    public int getPromotionID(){
        return promotionid;
    }
 
    public void setPromotionID(int promotionid){
        this.promotionid = promotionid;
    }
    
    public String getitemTitle(){
        return itemtitle;
    }
 
    public void setitemTitle(String itemtitle){
        this.itemtitle = itemtitle;
    }
    
    public String getItemImage(){
        return itemimage;
    }
 
    public void setItemImage(String itemimage){
        this.itemimage = itemimage;
    }
    
    public String getItemdescription(){
        return itemdescription;
    }
 
    public void setItemdescription(String itemdescription){
        this.itemdescription = itemdescription;
    }


}
