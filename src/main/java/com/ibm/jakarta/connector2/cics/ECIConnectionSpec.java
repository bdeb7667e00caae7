package com.ibm.jakarta.connector2.cics;

/**
 * <p>An <code>ECIConnectionSpec</code> holds the user name and password with which
 * an application asks for an ECIConnection; they override those of the
 * ManagedConnectionFactory.
 */
public class ECIConnectionSpec extends CICSConnectionSpec
{
  /**
   * <p>Creates a spec with no user name or password.
   */
  public ECIConnectionSpec()
  {
  }

  /**
   * <p>Creates a spec with a user name and password.
   *
   * @param user the CICS user name
   * @param password the CICS user's password
   */
  public ECIConnectionSpec(String user, String password)
  {
    // The values are stored as given and take the place of the factory's user name and password.
    setUserName(user);
    setPassword(password);
  }
}
