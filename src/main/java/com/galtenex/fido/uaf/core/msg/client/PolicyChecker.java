/*
 * Filters authenticators against a UAF policy. Each disallowed criterion removes any authenticator
 * it matches. Then each accepted group, an AND of criteria, yields one array holding one
 * authenticator per criterion. checkPolicy with matchCriteria works on DiscoveredInfo and tests
 * the full set of authenticator properties, while checkAuthPolicy with matchAuthCriteria works on
 * AvailAuthnr and tests only AAID and key ids scoped to the app ID. The AvailAuthnr path writes
 * the matched key ids into the candidate. checkAppRegs narrows discovered authenticators to those
 * registered for the header's app ID.
 */
package com.galtenex.fido.uaf.core.msg.client;

import com.galtenex.fido.uaf.asm.bo.AppRegistration;
import com.galtenex.fido.uaf.asm.bo.AuthenticatorInfo;
import com.galtenex.fido.uaf.core.msg.Extension;
import com.galtenex.fido.uaf.core.msg.MatchCriteria;
import com.galtenex.fido.uaf.core.msg.OperationHeader;
import com.galtenex.fido.uaf.core.msg.Policy;

import java.util.ArrayList;

public class PolicyChecker {

	/**
	 * Criteria are ANDed: each non-null field must hit at least one value, and any
	 * NullPointerException raised inside counts as no match.
	 */
	private boolean matchAuthCriteria(String fidoUrl, MatchCriteria mc,
			AvailAuthnr candidate) {
		boolean returnVal = true;
		boolean subValue = false;

		try {
			if (mc.aaid != null) {
				// at least one elements equal
				for (String a : mc.aaid) {
					if (a.equals(candidate.getAaid())) {
						subValue = true;
						break;
					}
				}
				if (!subValue) {
					return false;
				}
				subValue = false;
			}

			// With key ids in the policy, the first policy key id found among registrations for
			// fidoUrl is stored on the candidate as its only key id. For example, policy [k2,k5]
			// and a registration holding [k5,k2] store [k2].
			if (mc.keyIDs != null) {
				// at least one element equal

				if (candidate.getAppRegs() == null) {
					return false;
				}

				for (String k : mc.keyIDs) {

					boolean isMatch = false;
					for (AppRegistration appReg : candidate.getAppRegs()) {
						if (fidoUrl.equals(appReg.appID)
								&& appReg.keyIDs != null) {
							for (String ak : appReg.keyIDs) {
								if (k.equals(ak)) {
									subValue = true;
									candidate.setKeyIds(ak);
									isMatch = true;
									break;
								}
							}
						}

						if (isMatch) {
							break;
						}
					}

					if (subValue) {
						break;
					}
				}

				if (!subValue) {
					return false;
				}
				subValue = false;
			} else {

				boolean hasAppReg = false;
				for (AppRegistration appReg : candidate.getAppRegs()) {
					if (fidoUrl.equals(appReg.appID)) {
						candidate.setKeyIds(appReg.keyIDs);
						hasAppReg = true;
					}
				}
				if (!hasAppReg) {
					return false;
				}
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
			returnVal = false;
		}
		return returnVal;
	}

	private AvailAuthnr[] checkAuthAccepted(String fidoUrl,
			MatchCriteria[] accepts, ArrayList<AvailAuthnr> authnrs) {

		// Fewer authenticators than criteria returns null at once, for example three criteria
		// against two authenticators, even though one authenticator could satisfy several
		// criteria.
		if (accepts.length > authnrs.size()) {
			return null;
		}

		AvailAuthnr[] result = new AvailAuthnr[accepts.length];

		// every criterion must be matched by some authenticator
		for (int i = 0; i < accepts.length; i++) {

			// The first authenticator in list order that matches takes the slot. Matching may
			// already have set its key ids, and the slot gets a copy carrying them.
			for (AvailAuthnr a : authnrs) {
				if (matchAuthCriteria(fidoUrl, accepts[i], a)) {
					result[i] = new AvailAuthnr(a);
					break;
				}
			}
		}

		// check null in result
		for (int i = 0; i < result.length; i++) {
			if (result[i] == null) {
				return null;
			}
		}
		return result;
	}

	private boolean checkAuthDisallowed(String fidoUrl,
			MatchCriteria[] dissallows, AvailAuthnr authnr) {

		// disallow - OR
		for (MatchCriteria m : dissallows) {
			if (matchAuthCriteria(fidoUrl, m, authnr)) {
				return true;
			}
		}

		return false;
	}

	private boolean checkDisallowed(MatchCriteria[] dissallows,
			DiscoveredInfo authnr) {

		// disallow - OR
		for (MatchCriteria m : dissallows) {
			if (matchCriteria(m, authnr)) {
				return true;
			}
		}

		return false;
	}

	private DiscoveredInfo[] checkAccpeted(MatchCriteria[] accepts,
			ArrayList<DiscoveredInfo> authnrs) {

		if (accepts.length > authnrs.size()) {
			return null;
		}

		DiscoveredInfo[] result = new DiscoveredInfo[accepts.length];

		// every criterion must be matched by some authenticator
		for (int i = 0; i < accepts.length; i++) {

			for (DiscoveredInfo a : authnrs) {
				if (matchCriteria(accepts[i], a)) {
					result[i] = a;
					break;
				}
			}
		}

		// check null in result
		for (int i = 0; i < result.length; i++) {
			if (result[i] == null) {
				return null;
			}
		}
		return result;
	}

	/**
	 * Sets are compared position by position using the AvailAuthnr overload of equals. Two sets
	 * with the same components and AAIDs in the same order therefore count as duplicates even if
	 * their key ids differ.
	 */
	private boolean isDupAuthnrSet(ArrayList<AvailAuthnr[]> authnrLists,
			AvailAuthnr[] item) {
		boolean flag = false;
		for (AvailAuthnr[] authnrs : authnrLists) {

			if (authnrs.length != item.length) {
				continue;
			}
			boolean equals = true;

			for (int j = 0; j < authnrs.length; j++) {

				if (equals && authnrs[j].equals(item[j])) {
					equals = true;
				} else {
					equals = false;
				}
			}

			if (equals) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public ArrayList<DiscoveredInfo> checkAppRegs(OperationHeader oh,
			ArrayList<DiscoveredInfo> info) {

		if (oh == null || info == null) {
			return null;
		}
		ArrayList<DiscoveredInfo> regs = new ArrayList<DiscoveredInfo>();

		String url = oh.appID;

		for (DiscoveredInfo a : info) {
			AppRegistration[] ar = a.appRegs;
			if (ar != null) {
				for (AppRegistration appReg : ar) {
					// Only the first matching registration adds an authenticator, so each is added
					// at most once; an appReg with a null appID throws here.
					if (appReg.appID.equals(url)) {
						regs.add(a);
						break;
					}
				}
			}
		}
		return regs;
	}

	public ArrayList<AvailAuthnr[]> checkAuthPolicy(String fidoUrl, Policy p,
			ArrayList<AvailAuthnr> authnrs) {

		if (p == null || authnrs == null) {
			return null;
		}
		if (authnrs.size() == 0) {
			return null;
		}

		// keep only authenticators that have registrations
		ArrayList<AvailAuthnr> effectiveList = new ArrayList<AvailAuthnr>();

		// Authenticators with no registration are dropped before matching, since key-id matching
		// needs registrations.
		for (AvailAuthnr authnr : authnrs) {
			if (authnr.getAppRegs() != null && authnr.getAppRegs().length > 0) {
				effectiveList.add(authnr);
			}
		}

		// first check DISALLOW
		if (p.getDisallowed() != null) {
			MatchCriteria[] cr = p.getDisallowed();
			// Iterates the full input but removes from the filtered list; remove relies on
			// identity because AvailAuthnr does not override equals(Object).
			for (AvailAuthnr a : authnrs) {
				if (checkAuthDisallowed(fidoUrl, cr, a)) {

					// remove match one
					effectiveList.remove(a);
				}
			}
		}

		if (effectiveList.size() == 0) {
			return null;
		}
		// check ACCEPT

		ArrayList<AvailAuthnr[]> returnList = new ArrayList<AvailAuthnr[]>();

		// getAccepted is read without a null check, so a policy reaching this point must supply
		// accepted groups. Each group that is fully matched and not a duplicate adds one array.
		for (MatchCriteria[] crs : p.getAccepted()) {
			AvailAuthnr[] matchResult = checkAuthAccepted(fidoUrl, crs,
					effectiveList); // single And
			if (matchResult != null) {
				if (!isDupAuthnrSet(returnList, matchResult)) {
					returnList.add(matchResult);
				}
			}
		}

		if (returnList.size() == 0) {
			return null;
		}

		return returnList;
	}

	private boolean matchCriteria(MatchCriteria mc, DiscoveredInfo candidate) {
		boolean returnVal = true;
		boolean subValue = false;

		try {
			AuthenticatorInfo authInfo = candidate.authnr;
			AppRegistration[] appRegs = candidate.appRegs;

			if (mc.aaid != null) {
				// at least one elements equal
				for (String a : mc.aaid) {
					if (a.equals(authInfo.aaid)) {
						subValue = true;
						break;
					}
				}
				if (!subValue) {
					return false;
				}
				subValue = false;
			}

			if (mc.vendorID != null) {
				// at least one elements equal
				String vcode = authInfo.getVcode();
				for (String vendor : mc.vendorID) {
					if (vendor.equals(vcode)) {
						subValue = true;
						break;
					}
				}
				if (!subValue) {
					return false;
				}
				subValue = false;
			}

			if (mc.keyIDs != null) {
				// at least one element equal

				if (appRegs == null) {
					return false;
				}

				for (String k : mc.keyIDs) {
					for (AppRegistration appReg : appRegs) {
						if (appReg.keyIDs != null) {
							for (String ak : appReg.keyIDs) {
								if (k.equals(ak)) {
									subValue = true;
									break;
								}
							}
						}
						if (subValue) {
							break;
						}
					}
					if (subValue) {
						break;
					}
				}
				if (!subValue) {
					return false;
				}
				subValue = false;
			}

			// Example: required 0x006 and authenticator 0x002 share a bit and neither has 0x400,
			// so they match. Required 0x402 against 0x002 fails both tests.
			if (mc.userVerification != null) {

				int uvr = mc.userVerification;
				int uv = authInfo.userVerification;
				boolean isEqual = false;
				// without the 0x400 (verify all) flag any common method matches,
				// otherwise the values must be equal
				if (((uv & 0x400) == 0) && ((uvr & 0x400) == 0)
						&& ((uvr & uv) != 0)) {
					isEqual = true;
				} else if (uvr == uv) {
					isEqual = true;
				}
				if (!isEqual) {
					return false;
				}
			}

			// Each bit-field check below passes when policy and authenticator share at least one
			// set bit, for example policy 0x03 against authenticator 0x02.
			if (mc.keyProtection != null
					&& (mc.keyProtection & authInfo.keyProtection) == 0) {
				return false;
			}

			if (mc.matcherProtection != null
					&& (mc.matcherProtection & authInfo.matcherProtection) == 0) {
				return false;
			}

			if (mc.attachmentHint != null
					&& (mc.attachmentHint & authInfo.attachmentHint) == 0) {
				return false;
			}

			if (mc.tcDisplay != null
					&& (mc.tcDisplay & authInfo.tcDisplay) == 0) {
				return false;
			}

			if (mc.authenticationAlgorithms != null) {
				int ja = authInfo.authenticationAlgorithm;
				boolean isCon = false;

				for (int a : mc.authenticationAlgorithms) {
					if (a == ja) {
						isCon = true;
						break;
					}
				}

				if (!isCon) {
					return false;
				}
			}

			if (mc.assertionSchemes != null) {
				String ja = authInfo.assertionScheme;
				boolean isCon = false;

				for (String a : mc.assertionSchemes) {
					if (a.equals(ja)) {
						isCon = true;
						break;
					}
				}

				if (!isCon) {
					return false;
				}
			}

			// at least one element contain
			if (mc.attestationTypes != null) {
				short[] policyAttTypes = mc.attestationTypes;
				// A null attestation list on the authenticator throws, and the catch turns it into
				// no match.
				short[] authAttTypes = authInfo.attestationTypes;
				boolean subv = false;

				for (int i = 0; i < policyAttTypes.length; i++) {
					for (int j = 0; j < authAttTypes.length; j++) {
						if (policyAttTypes[i] == authAttTypes[j]) {
							subv = true;
							break;
						}
					}
					if (subv) {
						break;
					}
				}

				if (!subv) {
					return false;
				}
			}

			// authenticator version and extensions do not affect the result
			if (mc.authenticatorVersion != null) {
				if (mc.aaid.length == 1) {
					mc.aaid[0].equals(authInfo.aaid);
				}
			}

			Extension[] exts = mc.exts;

		} catch (NullPointerException e) {
			e.printStackTrace();
			returnVal = false;
		}
		return returnVal;
	}

	public ArrayList<DiscoveredInfo[]> checkPolicy(Policy p,
			ArrayList<DiscoveredInfo> info) {

		if (p == null || info == null) {
			return null;
		}

		if (info.size() == 0) {
			return null;
		}

		// Starts from a copy of every entry, unlike checkAuthPolicy, so entries without
		// registrations stay eligible.
		ArrayList<DiscoveredInfo> effectiveList = new ArrayList<DiscoveredInfo>(
				info);

		// first check DISALLOW
		if (p.getDisallowed() != null) {
			MatchCriteria[] cr = p.getDisallowed();
			for (DiscoveredInfo a : info) {
				if (checkDisallowed(cr, a)) {

					// remove match one
					effectiveList.remove(a);
				}
			}
		}

		if (effectiveList.size() == 0) {
			return null;
		}

		// check ACCEPT
		ArrayList<DiscoveredInfo[]> returnList = new ArrayList<DiscoveredInfo[]>();

		for (MatchCriteria[] crs : p.getAccepted()) {
			DiscoveredInfo[] matchResult = checkAccpeted(crs, effectiveList); // single And
			// Unlike the AvailAuthnr path, identical result arrays from different groups are not
			// collapsed.
			if (matchResult != null && matchResult.length > 0) {
				returnList.add(matchResult);
			}
		}

		if (returnList.size() == 0) {
			return null;
		}

		return returnList;
	}

}
