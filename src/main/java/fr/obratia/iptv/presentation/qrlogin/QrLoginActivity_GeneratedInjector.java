/*
 * Declares the method through which QrLoginActivity receives its injected fields.
 */
package fr.obratia.iptv.presentation.qrlogin;

public interface QrLoginActivity_GeneratedInjector {
  void injectQrLoginActivity(QrLoginActivity qrLoginActivity);
}
