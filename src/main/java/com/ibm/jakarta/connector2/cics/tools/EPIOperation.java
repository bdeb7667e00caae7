package com.ibm.jakarta.connector2.cics.tools;

import com.ibm.jakarta.connector2.cics.AIDKey;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

/**
 * The EPI operation element. Its int fields use -1 to mean unset, and the serializer leaves out
 * any -1 field except interactionVerb.
 */
public class EPIOperation implements ExtensibilityElement, Serializable {
    // program identification static section
    static final String copyright_notice = "Licensed Materials - Property of Example Corp "
                                           + "5724-I81,5655-Y20 "
                                           + "(c) Copyright Example Corp. 2001, 2012 All Rights Reserved. "
                                           + "US Government Users Restricted Rights - Use, duplication or disclosure "
                                           + "restricted by GSA ADP Schedule Contract with Example Corp.";
    static final long serialVersionUID = 5747031547486198814L;

    /**
     * This never changes, because setElementType ignores its argument.
     */
    private QName fieldElementType = EPIBindingConstants.Q_ELEM_EPI_OPERATION;
    private String fieldFunctionName = null;
    protected Boolean required = null;
    /**
     * The verb is -1 until it is set, and marshall writes it even then.
     */
    private int fieldInteractionVerb = -1;
    private AIDKey fieldAIDKey = null;
    private int fieldCursorColumn = -1;
    private int fieldCursorRow = -1;
    private int fieldOutputAttributeType = -1;

    /**
     * Retrieves the value of the elementType property.
     *
     * @return QName       value of the property.
     **/
    public QName getElementType() {
        return fieldElementType;
    }

    /**
     * Retrieves the value of the functionName property.
     *
     * @return String      value of the property.
     **/
    public String getFunctionName() {
        return fieldFunctionName;
    }

    /**
     * Retrieves the value of the required property.
     *
     * @return Boolean     value of the property.
     **/
    public Boolean getRequired() {
        return required;
    }

    /**
     * Set the value of the elementType property.
     * Not used in the EPI Binding. The element type is always Q_ELEM_EPI_OPERATION
     *
     * @param elementType Sets the value of the property.
     *
     * @see getElementType
     */
    public void setElementType(QName elementType) {
        // The element type is fixed, so the value is ignored.
    }

    /**
     * Set the value of the functionName property.
     *
     * @param functionName Sets the value of the property.
     *
     * @see getFunctionName
     */
    public void setFunctionName(String functionName) {
        fieldFunctionName = functionName;
    }

    /**
     * Set the value of the required property.
     *
     * @param required     Sets the value of the property.
     *
     * @see getRequired
     */
    public void setRequired(Boolean required) {
        this.required = required;
    }

    /**
     * Retrieves the interaction verb for the function.
     *
     * @return int       The interaction verb for the operation.
     */
    public int getInteractionVerb() {
        return fieldInteractionVerb;
    }

    /**
     * This method sets the interaction verb to be used
     * when the operation represented by this extensiblity element is invoked.
     *
     * @param verb The interaction verb to be used.
     *
     */
    public void setInteractionVerb(int verb) {
        fieldInteractionVerb = verb;
    }

    /**
     * Retrieves the AID key for the function.
     *
     * @return String       The AID key for the operation.
     */
    public String getKeyName() {
        // Without a key this returns null, so marshall leaves out keyName.
        if (fieldAIDKey == null) {
            return null;
        }
        return fieldAIDKey.toString();
    }

    /**
     * This method sets the AID key to be used
     * when the operation represented by this extensiblity element is invoked.
     *
     * @param keyName The AID key to be used.
     *
     */
    public void setKeyName(String keyName) {
        // The key is wrapped in an AIDKey object, and getKeyName returns that object's toString()
        // rather than the original string.
        fieldAIDKey = new AIDKey(keyName);
    }

    /**
     * Retrieves the cursor column for the function.
     *
     * @return int       The cursor column for the operation.
     */
    public int getCursorColumn() {
        return fieldCursorColumn;
    }

    /**
     * This method sets the cursor column to be used
     * when the operation represented by this extensiblity element is invoked.
     *
     * @param column The cursor column to be used.
     *
     */
    public void setCursorColumn(int column) {
        fieldCursorColumn = column;
    }

    /**
     * Retrieves the cursor row for the function.
     *
     * @return int       The cursor row for the operation.
     */
    public int getCursorRow() {
        return fieldCursorRow;
    }

    /**
     * This method sets the cursor row to be used
     * when the operation represented by this extensibility element is invoked.
     *
     * @param row The cursor row to be used.
     *
     */
    public void setCursorRow(int row) {
        fieldCursorRow = row;
    }

    /**
     * Retrieves the output attribute type for the function.
     *
     * @return int       The output attribute type for the operation.
     */
    public int getOutputAttributeType() {
        return fieldOutputAttributeType;
    }

    /**
     * The value -1 marks the type as unset, and marshall leaves it out.
     */
    public void setOutputAttributeType(int type) {
        fieldOutputAttributeType = type;
    }

}
