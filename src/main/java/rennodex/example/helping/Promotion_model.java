/*
 * Carries one promotion between DBHandler's promotion table and the rest of the app, with a getter
 * and setter for each column. The id is an int, and dates, times, zones and status are kept as
 * unparsed text. The thirteen-argument constructor parses the id from text. The twelve-argument
 * one leaves the id 0 until setPromotionID is called.
 */
package rennodex.example.helping;

public class Promotion_model {

	 int promotion_id;
	 String promotion_title;
	 String promotion_image;
	 String promotion_description;
	 /**
	  * DBHandler stores "0" on insert and "1" through updateStatus. Neither constructor sets it,
	  * so a new instance holds null.
	  */
	 String promotion_status;
	 /**
	  * DBHandler neither stores nor reads this; only its own getter and setter touch it.
	  */
	 String promotion_date;
	 /**
	  * Dates and times are kept exactly as given; nothing here checks their format or that the
	  * start comes before the end.
	  */
	 String promotion_fromdate;
	 String promotion_todate;
	 String promotion_fromtime;
	 String promotion_totime;
	 String promotion_zone1;
	 String promotion_zone2;
	 String type;
	 String author;
	 String newsUrl;

	 public Promotion_model(){}

	/**
	 * Promotion_id must be numeric text, or parseInt throws NumberFormatException. The description
	 * comes before the image, unlike the table's column order, so arguments must follow these
	 * parameter names.
	 */
	public Promotion_model(String promotion_id,String promotion_title,String promotion_description,String promotion_image,String promotion_fromdate,String promotion_todate,String promotion_fromtime,String promotion_totime,
			String promotion_zone1,String promotion_zone2,String type,String author,String newsUrl){
	this.promotion_id=Integer.parseInt(promotion_id);
	this.promotion_title=promotion_title;
	this.promotion_description= promotion_description;
	this.promotion_image=promotion_image;
	this.promotion_fromdate=promotion_fromdate;
	this.promotion_todate=promotion_todate;
	this.promotion_fromtime=promotion_fromtime;
	this.promotion_totime=promotion_totime;
	this.promotion_zone1=promotion_zone1;
	this.promotion_zone2=promotion_zone2;
	this.type = type;
	this.author=author;
	this.newsUrl=newsUrl;
	}
	
	/**
	 * The id stays 0 here. DBHandler.UpdatePromotion matches rows on promotion id, so updating
	 * such an object targets rows whose promotion id is 0.
	 */
	public Promotion_model(String promotion_title,String promotion_description,String promotion_image,String promotion_fromdate,String promotion_todate,String promotion_fromtime,
			String promotion_totime,
			String promotion_zone1,String promotion_zone2,String type,String author,String newsUrl){
		this.promotion_title=promotion_title;
		this.promotion_description= promotion_description;
		this.promotion_image=promotion_image;
		this.promotion_fromdate=promotion_fromdate;
		this.promotion_todate=promotion_todate;
		this.promotion_fromtime=promotion_fromtime;
		this.promotion_totime=promotion_totime;
		this.promotion_zone1=promotion_zone1;
		this.promotion_zone2=promotion_zone2;
		this.type = type;
		this.author=author;
		this.newsUrl=newsUrl;
		}
	
	
	public String getnewsUrl(){
        return newsUrl;
    }
 
    public void setnewsUrl(String newsUrl){
        this.newsUrl = newsUrl;
    }
	
    public String getAuthor(){
        return author;
    }
 
    public void setAuthor(String auth){
        this.author = auth;
    }
    
    public String getType(){
        return type;
    }
 
    public void setType(String type){
        this.type = type;
    }
	 
	 
	public String getPromotion_totime(){
        return promotion_totime;
    }
 
    public void setPromotion_totime(String promotion_totime){
        this.promotion_totime = promotion_totime;
    }
	 
	public String getPromotion_fromtime(){
        return promotion_fromtime;
    }
 
    public void setPromotion_fromtime(String promotion_fromtime){
        this.promotion_fromtime= promotion_fromtime;
    }
	 
	 public String getPromotion_zone2(){
        return promotion_zone2;
    }
 
    public void setPromotion_zone2(String promotion_zone2){
        this.promotion_zone2 = promotion_zone2;
    }
	 
	 
	 public String getPromotion_zone1(){
        return promotion_zone1;
    }
 
    public void setPromotion_zone1(String promotion_zone1){
        this.promotion_zone1= promotion_zone1;
    }
	 

	 public String getPromotion_todate(){
        return promotion_todate;
    }
 
    public void setPromotion_todate(String promotion_todate){
        this.promotion_todate = promotion_todate;
    }
	 
	 
	 public String getPromotion_fromdate(){
	        return promotion_fromdate;
	    }
	 
	    public void setPromotion_fromdate(String promotion_fromdate){
	        this.promotion_fromdate = promotion_fromdate;
	    }
	
	  /**
	   * DBHandler's GetPromotion, UpdatePromotion and isAvailable key on this value, not on the
	   * table's own key column.
	   */
	  public int getPromotionID(){
          return promotion_id;
      }
   
      public void setPromotionID(int promotion_id){
          this.promotion_id = promotion_id;
      }
      
      public String getPromotionTitle(){
          return promotion_title;
      }
   
      public void setPromotionTitle(String promotion_title){
          this.promotion_title = promotion_title;
      }
      
       
      public String getPromotionImage(){
          return promotion_image;
      }
   
      public void setPromotionImage(String promotion_image){
          this.promotion_image = promotion_image;
      }
      
      
      
      public String getPromotiondescription(){
          return promotion_description;
      }
   
      public void setPromotiondescription(String promotion_description){
          this.promotion_description = promotion_description;
      }
      
      
      public String getPromotionstatus(){
           return promotion_status;
       }
    
       public void setPromotionstatus(String promotion_status){
           this.promotion_status= promotion_status;
       }
       
       
       public String getPromotiondate(){
           return promotion_date;
       }
    
       public void setPromotiondate(String promotion_date){
           this.promotion_date= promotion_date;
       }
      
      
}
