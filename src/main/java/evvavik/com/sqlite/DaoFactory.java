/*
 * Process-wide source of the three DAO objects. With caching off, each getter builds a fresh DAO
 * on every call. With caching on, a getter builds its DAO on the first call and returns that same
 * object afterwards. A context set through setGlobalContext replaces whatever context callers pass
 * when a DAO is built.
 */
package evvavik.com.sqlite;

import android.content.Context;

public class DaoFactory {
    private static DaoFactory instance;
    /**
     * Off by default, so with it off every getter returns a new DAO. Turning it off keeps the
     * cached objects, so turning it back on returns the earlier ones.
     */
    private boolean cacheDaoInstances = false;
    private HealthCardDao cachedHealthCardDao = null;
    private InsuranceCardDao cachedInsuranceCardDao = null;
    private DdcRecordDao cachedDdcRecordsDao = null;
    private Context globalContext;

    private DaoFactory() {}

    public static DaoFactory getInstance() {
        if (DaoFactory.instance == null) {
            DaoFactory.instance = new DaoFactory();
        }
        return DaoFactory.instance;
    }

    public HealthCardDao getHealthCardDao(Context context) {
        if (this.cacheDaoInstances) {
            if (this.cachedHealthCardDao == null) {
                // A cached DAO keeps the context it was built with; the contexts passed on later
                // calls are ignored.
                this.cachedHealthCardDao = new HealthCardDao(getProperDAOContext(context));
            }
            return this.cachedHealthCardDao;
        } else {
            return new HealthCardDao(getProperDAOContext(context));
        }
    }

    public InsuranceCardDao getInsuranceCardDao(Context context) {
        if (this.cacheDaoInstances) {
            if (this.cachedInsuranceCardDao == null) {
                this.cachedInsuranceCardDao = new InsuranceCardDao(getProperDAOContext(context));
            }
            return this.cachedInsuranceCardDao;
        } else {
            return new InsuranceCardDao(getProperDAOContext(context));
        }
    }

    public DdcRecordDao getDdcRecordsDao(Context context) {
        if (this.cacheDaoInstances) {
            if (this.cachedDdcRecordsDao == null) {
                this.cachedDdcRecordsDao = new DdcRecordDao(getProperDAOContext(context));
            }
            return this.cachedDdcRecordsDao;
        } else {
            return new DdcRecordDao(getProperDAOContext(context));
        }
    }


    public void setGlobalContext(Context cxt) {
        this.globalContext = cxt;
    }

    public void setCacheDAOInstances(boolean enable) {
        this.cacheDaoInstances = enable;
    }

    /**
     * The global context wins when set and the caller's context is only a fallback, so passing
     * null with no global context yields a null context.
     */
    private Context getProperDAOContext(Context leastFriedContext) {
        if (this.globalContext != null) {
            return this.globalContext;
        }
        return leastFriedContext;
    }
}
