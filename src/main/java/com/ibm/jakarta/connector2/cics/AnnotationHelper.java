package com.ibm.jakarta.connector2.cics;

import com.ibm.ctg.client.T;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helper class for creating xct.Annotation objects. The xct packages are not
 * always available, so reflection is used to reach them. When they are
 * missing the helper does nothing.
 */
public class AnnotationHelper {

  static final String copyright_notice = "Licensed Materials - Property of Example Vendor " +
    "5724-I81,5655-Y20,5655-ZA1 (c) Copyright Example Vendor 2012, 2024 " +
    "All Rights Reserved. US Government Users Restricted Rights - " +
    "Use, duplication or disclosure restricted by GSA ADP Schedule " +
    "Contract with Example Vendor.";

  public final static String CLASS_VERSION = "@(#) java/com/ibm/" +
    "jakarta/connector2/cics/AnnotationHelper.java, cd_gw_API_J2EE, c101-bsf " +
    "d1010-20250408-1235";

  // Only populated if the xct package is available.
  /**
   * Reference to the xct.Annotation object.
   */
  private Object annotationObj = null;

  /**
   * Reflected xct members. These are null when the xct classes are not
   * available, in which case nothing is invoked.
   */
  private static Class<? extends Object> annotationClass = null;
  private static Class<? extends Object> annotationArrayClass = null;
  private static Constructor<?> stringCtor = null;
  private static Method addStringMethod = null;
  private static Method addAnnotationMethod = null;



  static {
    // Each of the three caught failures clears every reflected member, so this block never leaves
    // a partial set behind. Other throwables are not caught here and propagate out of class
    // initialization.
    try {
      annotationClass = Class.forName("com.ibm.wsspi.xct.annotation.Annotation");
      // The Annotation[] type cannot be named at compile time, so it is taken from a zero-length
      // instance. It is the parameter type used to look up add(Annotation...).
      annotationArrayClass = java.lang.reflect.Array.newInstance(annotationClass, 0).getClass();
      stringCtor = annotationClass.getConstructor(String.class);
      // (new String[1]).getClass() is String[].class, which matches a varargs add(String...).
      addStringMethod = annotationClass.getMethod("add", (new String[1]).getClass() );
      addAnnotationMethod = annotationClass.getMethod("add", annotationArrayClass );
    } catch(ClassNotFoundException e) {
      T.ex(AnnotationHelper.class, e);
      nullStaticVariables();
    }  catch(SecurityException e) {
      T.ex(AnnotationHelper.class, e);
      nullStaticVariables();
    } catch(NoSuchMethodException e) {
      T.ex(AnnotationHelper.class, e);
      nullStaticVariables();
    }
  }


  /**
   * Constructor for the class. By default this sets the annotationObj field to
   * null. If the xct classes are available we attempt to create the object
   * and populate the object ref.
   *
   * @param type  the type of xct.Annotation to construct.
   */
  public AnnotationHelper(String type) {
    // stringCtor is null when the xct classes were not found or an earlier failure cleared the
    // statics. In that case annotationObj stays null and every later add does nothing.
    if (stringCtor != null) {
      try {
        annotationObj = stringCtor.newInstance(type);
      } catch (IllegalArgumentException e) {
          T.ex(this, e);
          // Clearing the statics disables every helper instance, both existing and later ones,
          // because both add methods also test the static members.
          nullStaticVariables();
          this.annotationObj = null;
      } catch (InstantiationException e) {
          T.ex(this, e);
          nullStaticVariables();
          this.annotationObj = null;
      } catch (IllegalAccessException e) {
          T.ex(this, e);
          nullStaticVariables();
          this.annotationObj = null;
      } catch (InvocationTargetException e) {
          T.ex(this, e);
          nullStaticVariables();
          this.annotationObj = null;
      }
    }
  }

  /**
   * Add the specified annotations to this one. Note that if the helper is not
   * available to use this does nothing. Further, if any error occurs then
   * annotationObj is set to null and no further processing can occur.
   *
   * @param annotations  the annotations to add to this one
   *
   * @return the current object so calls can be chained
   */
  public AnnotationHelper add(AnnotationHelper... annotations) {
    if (annotationObj != null && addAnnotationMethod != null) {
      // Element i is the xct object of the i-th helper, and a helper whose object is null
      // contributes a null element. An empty argument list passes a zero-length array.
      Object objs = java.lang.reflect.Array.newInstance(annotationClass, annotations.length);
      for(int i = 0; i < annotations.length; i++) {
        // Get the array of internal Annotation objects so it can be passed in.
        java.lang.reflect.Array.set(objs,i, annotations[i].getObject());
      }
      try {
        // The value returned by the reflected add replaces annotationObj, so chained calls
        // continue on that result.
        annotationObj = addAnnotationMethod.invoke(annotationObj, objs);
      } catch (IllegalArgumentException e) {
          T.ex(this, e);
          nullStaticVariables();
          this.annotationObj = null;
      } catch (IllegalAccessException e) {
          T.ex(this, e);
          nullStaticVariables();
          this.annotationObj = null;
      } catch (InvocationTargetException e) {
          T.ex(this, e);
          nullStaticVariables();
          this.annotationObj = null;
      }
    }

    return this;
  }

  /**
   * Add the specified strings to this one. Note that if the helper is not available
   * to use this does nothing. Further, if any error occurs then annotationObj is set
   * to null and no further processing can occur.
   *
   * @param string  the String[] object to be added.
   *
   * @return the current object so calls can be chained
   */
  public AnnotationHelper add(String...string) {
   if (annotationObj != null && addStringMethod != null) {
      try {
        // The String[] is wrapped in an Object[] so that invoke passes it as the single varargs
        // parameter instead of spreading its elements as separate arguments.
        annotationObj = addStringMethod.invoke(annotationObj, new Object[]{ string });
      } catch (IllegalArgumentException e) {
          T.ex(this, e);
          nullStaticVariables();
          this.annotationObj = null;
      } catch (IllegalAccessException e) {
          T.ex(this, e);
          nullStaticVariables();
          this.annotationObj = null;
      } catch (InvocationTargetException e) {
          T.ex(this, e);
          nullStaticVariables();
          this.annotationObj = null;
      }

    }

    return this;
  }

  /**
   * Method to retrieve the underlying xct.Annotation object.
   *
   * @return the Object for the annotationObj field.
   */
  public Object getObject() {
    return annotationObj;
  }

  /**
   * All reflected members are cleared together. A single failure in any instance therefore turns
   * every AnnotationHelper into a no-op.
   */
  private static void nullStaticVariables() {
    annotationClass = null;
    annotationArrayClass = null;
    stringCtor = null;
    addStringMethod = null;
    addAnnotationMethod = null;
  }
}
