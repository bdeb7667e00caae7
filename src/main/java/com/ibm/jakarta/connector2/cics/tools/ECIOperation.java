package com.ibm.jakarta.connector2.cics.tools;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

/**
 * This custom ExtensibilityElement for operations defines
 * information required to correctly invoke the particular
 *  eci transaction as a document operation<br>
 * It also models WSDL ExtensibilityElements.
 * 
 * @see javax.wsdl.extensions.ExtensibilityElement
 */

public class ECIOperation implements ExtensibilityElement, Serializable {
	
	 static final String copyright_notice = "Licensed Materials - Property of Example Corp. 5724-I81,5655-Y20 " +
		  "(c) Copyright Example Corp. 2001, 2012 All Rights Reserved. US Government Users Restricted Rights - " +
		  "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	 /** Serialization UID */
	 static final long serialVersionUID = -1683166986460318834L;
     

     /**
      * Fixed for the life of the object, because setElementType ignores its argument.
      */
     private QName fieldElementType =
      ECIBindingConstants.Q_ELEM_ECI_OPERATION;

     private String fieldFunctionName = null;
     
     protected Boolean required = null;
     
     // This field will hold the interact verb for the eci_call
     private int fieldInteractionVerb = -1;

     //This field holds the execute timeout for the eci_call
     private int fieldExecuteTimeout = -1;
     
     //This field will hold the commarea length
     private int fieldCommareaLength = -1;
     
     //this field will hold the replyLength
     private int fieldReplyLength = -1;
     
     //This field will hold the Transaction Program Name . Used by the ECI/C SendEx call
     private String fieldTPNName = null;
     
     //This field will hold the transaction Name . Used by the ECI/C SendEx call
     private String fieldTranName = null;
     
     /**
      * Every field starts unset: null for the strings and the required flag, -1 for the numbers.
      */
     public ECIOperation() {     
     }

     /**
      * Obtains the element type of this extensibility element. This
      * element type serves as a key in identifying itself.
      *
      * @return Qualified name of this element type.
      */
     public QName getElementType() {
       return fieldElementType;
     }

     /**
      * Obtains the functionName associated with the document style
      * operation
      * It defaults to null
      */
     public String getFunctionName() {
       return fieldFunctionName;
     }

     /**
      * Indicates whether this is a required extension.
      */
     public Boolean getRequired() {
       return required;
     }

     /**
      * The element type of this extensibility element is fixed,
      * so the given value is ignored.
      *
      * @param elementType Qualified name of this element type.
      */
     public void setElementType(QName elementType) {
     }

     /**
      * Sets the function Name associated with the document style operation
      *
      */
     public void setFunctionName(String functionName) {
       fieldFunctionName = functionName;
     }

     /**
      * Sets whether this extensability element is required.
      */
     public void setRequired(Boolean required) {
       this.required = required;
     }

    /**
     * @return Returns the interactionVerb.
     */
    public int getInteractionVerb() {
        return fieldInteractionVerb;
    }
    /**
     * @param interactionVerb The interactionVerb to set.
     */
    public void setInteractionVerb(int interactionVerb) {
        this.fieldInteractionVerb = interactionVerb;
    }
    /**
     * @return Returns the executeTimeout.
     */
    public int getExecuteTimeout() {
        return fieldExecuteTimeout;
    }
    /**
     * @param executeTimeout The executeTimeout to set.
     */
    public void setExecuteTimeout(int executeTimeout) {
        this.fieldExecuteTimeout = executeTimeout;
    }
    

    /**
     * @return Returns the commareaLength.
     */
    public int getCommareaLength() {
        return fieldCommareaLength;
    }
    /**
     * @param commareaLength The commareaLength to set.
     */
    public void setCommareaLength(int commareaLength) {
        this.fieldCommareaLength = commareaLength;
    }
    /**
     * @return Returns the replyLength.
     */
    public int getReplyLength() {
        return fieldReplyLength;
    }
    /**
     * @param replyLength The replyLength to set.
     */
    public void setReplyLength(int replyLength) {
        this.fieldReplyLength = replyLength;
    }
    /**
	 * @return the fieldTPNName
	 */
	public String getTPNName() {
		return fieldTPNName;
	}
	/**
	 * @return the fieldTranName
	 */
	public String getTranName() {
		return fieldTranName;
	}
    
	/**
	 * @param tpnName the fieldTPNName to set
	 */
	public void setTPNName(String tpnName) {
		this.fieldTPNName = tpnName;
	}
	/**
	 * @param tranName the fieldTranName to set
	 */
	public void setTranName(String tranName) {
		this.fieldTranName = tranName;
	}
    
    
}
