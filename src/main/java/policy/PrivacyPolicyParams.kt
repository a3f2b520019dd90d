package policy

/** The settings screen's name for the privacy page's parameters: the same thing as PrivacyPolicyBuilder. */
typealias PrivacyPolicyParams = PrivacyPolicyBuilder
