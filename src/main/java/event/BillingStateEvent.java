package event;

/** Posted on AppBus after a purchase changes the billing state (ads off, lifetime VIP). */
public class BillingStateEvent {
}
