package com.ibm.jakarta.connector2.cics;

import jakarta.resource.cci.ResourceAdapterMetaData;

import java.io.Serializable;

/**
 * Fixed capability description returned to CCI clients; package code sets the mutable parts.
 */
public class CICSResourceAdapterMetaData implements ResourceAdapterMetaData, Serializable{
    static final String copyright_notice = "Licensed Materials - Property of IBM 5724-I81,5655-Y20 (c) Copyright IBM Corp. 2001, 2012 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
   public static final String CLASS_VERSION = "%Z% %W% %I% %E% %U%";

   private static final String vendor = "IBM";
   /**
    * Build level reported verbatim to clients through getAdapterVersion.
    */
   private static final String adapterVersion="9.3 c930-20230821-2200";

   private static final String specVersion="Version 1.5";
   private String adapterName        = "CICS";
   private String shortDesc;

   private String[] iSpecs;

   // ExecuteWithInputAndOutput supported
   private boolean execWithIO = true;
   // ExecuteWithInputOnly not supported
   private boolean execIonly = false;
   // no localTransactions by default
   private boolean suppLocalTxn = false;


   /**

   * Create a CICSResourceAdapterMetaData object. <p>

   **/


    CICSResourceAdapterMetaData(){
        super();
    }


   /**
   * @return Returns the adapter name
   */
    public String getAdapterName(){
        return(adapterName);
    }

   /**
   * @param  s Name to set for the adapter.
   */
    void setAdapterName(String s){
         adapterName = s;
    }


   /**
   * @return  the adapter's short description
   */
    public String getAdapterShortDescription(){
        return(shortDesc);
    }

   /**
   * Set the adapter's short description
   *
   */
    void setAdapterShortDescription(String s){
        shortDesc = s;
    }

   /**
   * @return True if local transaction demarcation is supported
   */

    public boolean supportsLocalTransactionDemarcation(){
        return(suppLocalTxn);
    }

    void setLocalTxnSupp(boolean b)    {
        suppLocalTxn = b;
    }

   /**
   * @return vendor name - IBM
   */

    public String getAdapterVendorName(){
        return(vendor);
    }

   /**
   * @return resource adapter release level
   */

    public String getAdapterVersion(){
        return(adapterVersion);
    }

   /**
   * @return the JCA specification to which this resource adapter complies Version 1.5
   */
    public String getSpecVersion(){
        return(specVersion);
    }

   /**
   * @return supported InteractionSpecs
   */
    public String[] getInteractionSpecsSupported(){
        // Returns the stored array itself; callers that modify it change what later callers see.
        return(iSpecs);
    }

    void setInteractionSpecsSupported(String[] s){
        iSpecs = s;
    }


   /**
   * @return  True if execute with input/output is supported
   */
    public boolean supportsExecuteWithInputAndOutputRecord() {
        return(execWithIO);
    }

    void setExecWithIO(boolean b){
        execWithIO = b;
    }


   /**
   * @return  True if execute with input only is supported
   */
    public boolean supportsExecuteWithInputRecordOnly(){
        return(execIonly);
    }

    /**
     * Unlike the other setters this one is protected, so subclasses outside the package can change
     * it.
     */
    protected void setExecIonly(boolean b){
        execIonly = b;
    }
}
