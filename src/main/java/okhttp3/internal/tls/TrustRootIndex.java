/*
 * Finds the trusted CA certificate that signed a given certificate. get uses the trust manager's
 * own lookup through reflection when that method exists. Otherwise it indexes the manager's
 * accepted issuers by subject and checks signatures one by one. Both implementations base equality
 * on their inputs, so indexes built from the same data compare equal.
 */
package okhttp3.internal.tls;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

/**
 * A database of trusted root certificates. This class answers the question
 * of which root certificate authority, if any, should be trusted to sign
 * certificate for a given certificate.
 */
public abstract class TrustRootIndex {
  public static TrustRootIndex get(X509TrustManager trustManager) {
    // Use the trust manager's private lookup by issuer and signature when it exists.
    try {
      // getDeclaredMethod searches only the concrete class, so a method with this name that is
      // only inherited is not found and the basic index is used.
      Method getAcceptedIssuers = trustManager.getClass().getDeclaredMethod("findTrustAnchorByIssuerAndSignature",
          X509Certificate.class);
      // Lets invoke reach the method even when it is not public, which AndroidTrustRootIndex
      // relies on.
      getAcceptedIssuers.setAccessible(true);
      return new AndroidTrustRootIndex(trustManager, getAcceptedIssuers);
    } catch (NoSuchMethodException ignored) {
    }

    // Slow but safe and portable implementation.
    return get(trustManager.getAcceptedIssuers());
  }

  public static TrustRootIndex get(X509Certificate... caCerts) {
    return new BasicTrustRootIndex(caCerts);
  }

  /**
   * Returns the trusted CA certificate that signed {@code cert}.
   */
  public abstract X509Certificate findByIssuerAndSignature(X509Certificate cert);

  /**
   * An index of the trusted roots by subject, using X500Principal.equals()
   * for comparisons.
   */
  static final class BasicTrustRootIndex extends TrustRootIndex {
    /**
     * Maps each subject name to every CA that has that subject, because several roots can share
     * one name.
     */
    private final Map<X500Principal, Set<X509Certificate>> subjectToCaCerts;

    public BasicTrustRootIndex(X509Certificate... caCerts) {
      this.subjectToCaCerts = new LinkedHashMap<>();
      for (X509Certificate caCert : caCerts) {
        X500Principal subject = caCert.getSubjectX500Principal();
        Set<X509Certificate> subjectCaCerts = subjectToCaCerts.get(subject);
        if (subjectCaCerts == null) {
          // Insertion order is preserved, so CAs that appeared earlier in the input are tried
          // first.
          subjectCaCerts = new LinkedHashSet<>(1);
          subjectToCaCerts.put(subject, subjectCaCerts);
        }
        subjectCaCerts.add(caCert);
      }
    }

    /**
     * Finds candidates by the certificate's issuer name, then returns the first one whose public
     * key verifies the signature. It returns null when no name matches or no key verifies.
     */
    @Override public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
      X500Principal issuer = cert.getIssuerX500Principal();
      Set<X509Certificate> subjectCaCerts = subjectToCaCerts.get(issuer);
      if (subjectCaCerts == null) return null;

      for (X509Certificate caCert : subjectCaCerts) {
        PublicKey publicKey = caCert.getPublicKey();
        try {
          // Any verify failure, such as a wrong key or an unsupported algorithm, just moves on to
          // the next candidate.
          cert.verify(publicKey);
          return caCert;
        } catch (Exception ignored) {
        }
      }

      return null;
    }

    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      return other instanceof BasicTrustRootIndex
          && ((BasicTrustRootIndex) other).subjectToCaCerts.equals(this.subjectToCaCerts);
    }

    @Override public int hashCode() {
      return subjectToCaCerts.hashCode();
    }
  }

  /**
   * Uses the trust manager's findTrustAnchorByIssuerAndSignature method,
   * called reflectively, to find the root of the signing chain.
   */
  static final class AndroidTrustRootIndex extends TrustRootIndex {

    private final Method trustAnchorMethod;
    private final X509TrustManager trustManager;

    AndroidTrustRootIndex(X509TrustManager trustManager, Method findTrustAnchorByIssuerAndSignatureMethod) {
      this.trustAnchorMethod = findTrustAnchorByIssuerAndSignatureMethod;
      this.trustManager = trustManager;
    }

    @Override
    public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
      X509Certificate cleaned = null;
      try {
        // Returns the anchor's certificate, or null when the trust manager finds no anchor.
        TrustAnchor trustAnchor = (TrustAnchor) trustAnchorMethod.invoke(trustManager, cert);
        cleaned = trustAnchor != null ? trustAnchor.getTrustedCert() : null;
      } catch (IllegalAccessException e) {
        // Access was enabled when the index was built, so this failure is treated as impossible.
        throw new AssertionError();
      } catch (InvocationTargetException e) {
      }
      // An exception thrown inside the lookup is swallowed, which leaves null, the same result as
      // finding no anchor.
      return cleaned;
    }

    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof AndroidTrustRootIndex)) return false;
      AndroidTrustRootIndex that = (AndroidTrustRootIndex) other;
      return this.trustManager.equals(that.trustManager)
          && this.trustAnchorMethod.equals(that.trustAnchorMethod);
    }

    @Override
    public int hashCode() {
      // Combines both inputs, so indexes over the same trust manager and method hash alike,
      // consistent with equals.
      return trustManager.hashCode() + 31 * trustAnchorMethod.hashCode();
    }
  }
}
