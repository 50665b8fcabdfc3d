/*
 * Callback that receives the session, a recharge, a status and a reason; AppConstants keeps the
 * shared instances.
 */
package listener;

import com.dgsrechapp.model.RechargeBean;

import session.SessionStore;

/**
 * Asks a screen to act on the session, after a recharge or for the recharge log.
 */
public interface ActionListener {

    void onAction(SessionStore session, RechargeBean rechargeBean, String status, String reason);
}
