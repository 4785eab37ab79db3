package shared.app.core.module.support.event

/** The order on the pay screen can no longer be paid (its pay time ran out). */
class PaymentFailedEvent
