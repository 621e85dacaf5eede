/*
 * Exposes a delivery's sequence number and its FDDelivery constraint model.
 */
package solver.fd.variable.delivery;

public interface DeliveryInterface {

	public abstract int getSequenceNumber();

	public abstract FDDelivery getDelivery();

}
