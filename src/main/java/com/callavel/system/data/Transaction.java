/*
 * Tracks one unit of database work across several data sources, each keyed by a JNDI name or a
 * semicolon-separated JDBC settings string. getConnectionWithJndi opens at most one CoreConnection
 * per key and hands out a new WrappedConnection on every call. Each core counts its open wrappers,
 * so a core still in auto-commit is really closed when its last wrapper closes. begin,
 * begin(Connection), commit and rollback move the status through the transitions table and switch
 * auto-commit off on the cores; commit and rollback then close every core and empty the map. Cores
 * refuse connection-level commit, rollback, auto-commit and savepoint calls, so only this class
 * can end the work.
 */
package com.callavel.system.data;

import com.callavel.exception.SystemException;
import com.callavel.model.Config;
import com.callavel.model.Model;
import com.callavel.model.ModelUtils;
import com.callavel.model.exception.ModelException;
import com.callavel.system.context.ActionContext;
import com.callavel.system.context.RequestContext;
import com.callavel.util.Utils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * 完整的应用事务
 */
public class Transaction {

    private static Logger logger = Logger.getLogger(Transaction.class);

    /**
     * Separate logger category for the connection open/close lines written by logConnOpen and
     * logConnClose.
     */
    public static Logger connLogger = Logger.getLogger("callavel.sta.conn");

    /**
     * Per-thread running total of opened minus closed cores, starting at 0. It spans every
     * Transaction used on the thread and only feeds the connNum shown in log lines.
     */
    static ThreadLocal<Integer> connCount =new ThreadLocal<Integer>() {
        @Override
        protected Integer initialValue() {
            return 0;
        }

    };
    /**
     * Builds "processFullName/activityName/actionName" from the current action context the first
     * time in a request and caches it in the request context under a fixed key, so later log lines
     * in the same request skip the lookup. It needs a request context and, on first use, an action
     * context.
     */
    static String getContextDescription(){
        String key = "_method_for_debug_";
        RequestContext requestContext = ModelUtils.getRequestContext();
        Object object =requestContext.get(key);
        String result = null;
        if(object!=null){
            result = object.toString();
        }else{
            ActionContext ac  = ModelUtils.getRequestContext().getActionContext();
            result = ac.getProcess().getFullName()+"/"+ac.getActivity().getName()+"/"+ac.getAction().getName();
            requestContext.put(key,result);
        }
        return result;
    }
    /**
     * Called from CoreConnection's constructor. The count is raised before logging, so the line
     * includes this connection: two opens then one close log connNum 1, 2, 1.
     */
    static void logConnOpen(String info){
        connCount.set(connCount.get()+1);
        connLogger.debug(getContextDescription()+" -> create conn : " + info + ", connNum = " + connCount.get() );
    }

    static void logConnClose(String info){
        connCount.set(connCount.get()-1);
        connLogger.debug(getContextDescription()+" -> close conn:" + info  + ", connNum = " + connCount.get());
    }

    /**
     * These codes come from Status and index the transitions table directly. The static block
     * sizes the table from LAZY, so LAZY must stay the largest code.
     */
    static final int BEGIN = Status.ACTIVE;
    static final int COMMIT = Status.COMMITTED;
    static final int ROLLBACK = Status.ROLLEDBACK;
    static final int FREE  = Status.NO_TRANSACTION;
    static final int LAZY  = Status.LAZY;

    /**
     * 事务状态
     */
    private int status = FREE;
    // key: jndi或者jdbc配置字符串，
    private HashMap<String, CoreConnection> connections = new HashMap<String, CoreConnection>();
    //数据库类型
    private HashMap<String, DatabaseProduct> databaseProducts = new HashMap<String, DatabaseProduct>();

    /**
     * transitions[current][requested] gives the resulting status, or -1 when that request is
     * illegal in the current state.
     */
    private static int[][] transitions = null;
    static {
        // LAZY is the highest code.
        transitions = new int[LAZY + 1][LAZY + 1];
        // Every pair starts at -1 so that any pair not listed below is rejected by transition.
        for(int i=0;i<transitions.length;i++){
            for(int j=0;j< transitions[i].length;j++){
                transitions[i][j] = -1;
            }
        }
        // FREE has no commit or rollback entry because nothing was begun. It may stay FREE or
        // start a full or lazy transaction.
        transitions[FREE][FREE] = FREE;
        transitions[FREE][BEGIN] = BEGIN;
        transitions[FREE][LAZY] = LAZY;

        // A lazy transaction may be lazily begun again, promoted to a full BEGIN, or ended by
        // commit or rollback.
        transitions[LAZY][LAZY] = LAZY;
        transitions[LAZY][BEGIN] = BEGIN;
        transitions[LAZY][COMMIT] = COMMIT;
        transitions[LAZY][ROLLBACK] = ROLLBACK;

        // A lazy begin inside a full transaction leaves it at BEGIN. BEGIN to BEGIN has no entry,
        // so calling begin() twice throws.
        transitions[BEGIN][LAZY] = BEGIN;
        transitions[BEGIN][COMMIT] = COMMIT;
        transitions[BEGIN][ROLLBACK] = ROLLBACK;

        // A finished transaction stays COMMIT or ROLLBACK until a new begin. A second commit or
        // rollback is rejected, and no entry leads back to FREE.
        transitions[COMMIT][BEGIN] = BEGIN;
        transitions[COMMIT][LAZY] = LAZY;
        transitions[ROLLBACK][BEGIN] = BEGIN;
        transitions[ROLLBACK][LAZY] = LAZY;
    }

    /**
     * Looks up (status, nextStatus) and either applies the result or throws with status unchanged;
     * op only feeds the messages. Example: status BEGIN and nextStatus LAZY yield BEGIN.
     */
    private void transition(int nextStatus,String op) throws SQLException {
        if(logger.isDebugEnabled()){
            logger.debug("事务状态转换，当前状态：" + status + ", 接受倒的状态:" + nextStatus+", 正在"+op);
        }
        int newStatus = transitions[status][nextStatus];
        if(newStatus==-1){
            logger.error(op+"失败, 当前状态：" + Status.toString(status));
            throw new SQLException(op+"失败！");
        }else{
            status = newStatus;
        }
    }

    /**
     * Only cores that are already open are switched here. Cores opened later while status is BEGIN
     * are switched in getConnectionWithJndi.
     */
    public void begin() throws SQLException {
        transition(BEGIN, "启动事物");
        for(CoreConnection info : connections.values()){
            info.conn.setAutoCommit(false);
        }
    }

    /**
     * Only the core behind the given wrapper leaves auto-commit; other cores keep committing each
     * statement. The status moves to LAZY before the type check, so it stays LAZY even when the
     * connection is rejected.
     */
    public void begin(Connection connection) throws SQLException{
        transition(LAZY, "启动懒惰事务");
        if(connection instanceof  WrappedConnection){
            WrappedConnection wc = (WrappedConnection)connection;
            connections.get(wc.connName).conn.setAutoCommit(false);
        }else{
            throw new SQLException("只有在本事务中取得的连接才能启动事务！");
        }
    }

    public void commit() throws SQLException {
        int previous = status;
        transition(COMMIT, "提交事务");

        // 提交事务: connections still in auto-commit have nothing to commit. When one commit
        // fails, the transaction is rolled back and closed, and that error is rethrown.
        try {
            for(CoreConnection ci : connections.values()){
                if(!ci.conn.getAutoCommit()){
                    ci.conn.commit();
                }
            }
        } catch (SQLException e) {
            // Restoring the status from before the commit (BEGIN or LAZY) makes the ROLLBACK
            // transition legal. COMMIT has no rollback entry, so without this the cleanup rollback
            // would throw before releasing any connection.
            status = previous;
            try {
                rollback();
            } catch (SQLException rollbackError) {
                logger.error("回滚事务出错！", rollbackError);
            }
            // The caller gets the commit error, not a rollback error, which is only logged.
            throw e;
        }
        // 关闭中间连接
        for(CoreConnection ci : connections.values()){
            // Closes the driver connection directly, bypassing CoreConnection.close. That method
            // would keep a core open while wrappers are active or auto-commit is off.
            ci.conn.close();
            logConnClose( "name="+ci.name+", active="+ci.activeCount);
        }
        // 设置已经关闭状态
        for(CoreConnection ci : connections.values()){
            // A core marked closed makes every wrapper still held by callers fail checkOpen,
            // because a wrapper delegates to its core.
            if(ci.closed==false){
                ci.closed = true;
            }
        }
        // With the map empty, the next getConnectionWithJndi opens fresh cores even for the same
        // keys.
        connections.clear();

    }

    public int getStatus(){
        return status;
    }

    /**
     * 回滚事务
     * @throws  SQLException
     */
    public void rollback() throws SQLException {
        // Legal only from BEGIN or LAZY. Unlike commit, it keeps going past failures: every core
        // is rolled back and closed, and the last error is kept for the end.
        transition(ROLLBACK, "回滚事务！");

        // 回滚事务：并不会关闭
        Exception exception = null;
        for(CoreConnection ci : connections.values()){
            try{
                if(!ci.conn.getAutoCommit()){
                    ci.conn.rollback();
                }
            }catch(Exception e){
                logger.error("回滚事务出错！",e);
                exception = e;
            }
        }

        // 关闭中间连接
        for(CoreConnection ci : connections.values()){
            try{
                ci.conn.close();
                logConnClose("name="+ci.name+", active="+ci.activeCount);
            }catch(Exception e){
                logger.error("回滚事务出错！",e);
                exception = e;
            }
        }
        // 设置已经关闭状态
        for(CoreConnection ci : connections.values()){
            if(ci.closed==false){
                ci.closed = true;
            }
        }
        connections.clear();

        // Only the last error's message is carried in the exception; earlier errors appear only in
        // the log.
        if(exception!=null){
            throw new SQLException("回滚事务时出错！"+exception.getMessage());
        }
    }

    /**
     * Caches the product per model full name. The first call opens a connection through
     * getConnection only to read it, and any failure there, including a missing data-source
     * config, becomes a ModelException.
     */
    public DatabaseProduct getDatabaseProduct(Model model){
        Utils.check(Utils.isNotNull(model),"获取数据库类型时接受到得参数为空！");
        if (!this.databaseProducts.containsKey(model.getFullName())) {
            try {
                Connection conn = this.getConnection(model);
                try {
                    this.databaseProducts.put(model.getFullName(), DatabaseProduct.getProduct(conn));
                } finally {
                    // This closes only the wrapper. The core is released only if no other wrapper
                    // is open and it is in auto-commit, so inside a transaction it stays in the
                    // map.
                    conn.close();
                }
            } catch (Exception e) {
                throw new ModelException("获取数据库类型时出错！",e);
            }
        }

        return this.databaseProducts.get(model.getFullName());
    }

    /**
     * Resolves the model by name and then follows the Model overload.
     */
    public Connection getConnection(String modelName) throws NamingException, SQLException {
        Utils.check(Utils.isNotEmptyString(modelName), "根据模块获取数据库连接时收到空的模块名！");
        return this.getConnection(ModelUtils.getModel(modelName));
    }

    public Connection getConnection(Model model) throws NamingException, SQLException {
        Utils.check(model != null, "获取连接的模块参数不能为空！");
        Config dataSourceConfig = model.getUseableConfig(Config.DATA_SOURCE_NAME);
        Utils.check(Utils.isNotNull(dataSourceConfig) && Utils.isNotEmptyString(dataSourceConfig.getValue()), "无法从模块", model.getFullName(), "中找到数据库连接配置！");
        // Any failure from the lookup, checked or runtime, is rethrown as a SystemException. Its
        // message names the model returned by the config's getModel, not the model argument.
        try {
            return this.getConnectionWithJndi(dataSourceConfig.getValue());
        } catch (Exception e) {
            throw new SystemException("在" + dataSourceConfig.getModel().getFullName() + "模块下连接数据库出错！", e);
        }
    }

    /**
     * The key is used verbatim both for the cache and for connecting. Keys containing ';' are
     * direct settings "driverClass;url;user;password"; any other key is looked up as a JNDI
     * DataSource name.
     */
    public Connection getConnectionWithJndi(String jndi) throws NamingException, SQLException {
        Utils.check(Utils.isNotEmptyString(jndi), "获取连接的jndi名字不能为空！");
        if (logger.isDebugEnabled()) {
            logger.debug("获取数据库的连接参数：" + jndi);
        }
        if (Utils.isNull(this.connections.get(jndi))) {
            CoreConnection coreConnection = null;
            if(jndi.contains(";")){
                String paras[] = jndi.split(";");
                // String.split drops trailing empty fields, so "d;u;user;" yields 3 parts and is
                // rejected. A ';' inside any value yields more than 4 parts.
                Utils.check(paras.length == 4, "错误的数据库连接参数：", jndi);
                try {
                    // Loads the driver class so it can register itself with DriverManager before
                    // the connect call.
                    Class.forName(paras[0]);
                } catch (ClassNotFoundException e2) {
                    throw new SQLException("获取" + jndi + "指定的数据库连接时报错！" + e2.getMessage());
                }
                Connection connection = DriverManager.getConnection(paras[1],paras[2],paras[3]);
                coreConnection = new CoreConnection(jndi,connection);
            }else{
                InitialContext context = new InitialContext();
                DataSource ds = (DataSource) context.lookup(jndi);
                coreConnection = new CoreConnection(jndi,ds.getConnection());
            }

            // Under BEGIN a new connection joins the transaction at once. Under LAZY or FREE it
            // stays in auto-commit until begin is called.
            if (this.status == Transaction.BEGIN) {
                coreConnection.conn.setAutoCommit(false);
            }
            this.connections.put(jndi, coreConnection);
        }

        // Each call wraps the shared core anew, raising its activeCount and count. Outside a
        // transaction the core is released only after every wrapper handed out has been closed.
        return new WrappedConnection( this.connections.get(jndi));
    }
    @Override
    public String toString() {
        return "<Transaction status="+status+", conns="+ connections+">";
    }

    /**
     * 核心的连接：一个jndi对应一个连接
     */
    private class CoreConnection extends DelegatingConnection{
        /**
         * count is the number of wrappers ever created on this core and gives each wrapper its
         * index; activeCount is how many of them are still open.
         */
        private int count = 0;
        private int activeCount = 0;
        /**
         * Set when the core is released by its own close or by commit or rollback. The latter
         * close the raw connection without touching activeCount.
         */
        private boolean closed = false;
        private String name =null;

        /**
         * Each construction counts as one open in the per-thread connection total.
         */
        public CoreConnection(String name, Connection core) throws SQLException {
            super(core);
            Utils.checkAllNotNull("封装CoreConnection是name和core",name,core);

            logConnOpen( " name="+name);

            this.name=name;
        }

        /**
         * 关闭单个连接
         */
        @Override
        public void close() throws SQLException {
            if(logger.isDebugEnabled()){
                logger.debug("关闭连接："+this);
            }
            // Reference-counted close. With two wrappers open, closing one leaves activeCount at 1
            // and does nothing more. Closing the second drops it to 0 and, in auto-commit, closes
            // the raw connection and removes the core from the map; with auto-commit off the core
            // waits for commit or rollback.
            activeCount -- ;
            if(activeCount==0 && conn.getAutoCommit()){
                closed = true;
                connections.remove(name);
                conn.close();
                logConnClose( " name="+ name);
            }
        }
        @Override
        public boolean isClosed() throws SQLException {
            // Besides the flag, a missing delegate or one the driver reports closed also counts as
            // closed.
            return closed ||  conn==null || (conn!=null && conn.isClosed());
        }

        @Override
        public void commit() throws SQLException {
            // Transaction control is refused on the core, and therefore through every wrapper,
            // since wrappers delegate to cores. Transaction itself reaches the raw connection
            // through conn.
            throw new SQLException("模型事务下不支持Connection上的commit!");
        }

        @Override
        public int getTransactionIsolation() throws SQLException {
            // Even reading the isolation level is refused.
            throw new SQLException("模型事务下不支持Connection上的getTransactionIsolation!");
        }

        @Override
        public void releaseSavepoint(Savepoint savepoint) throws SQLException {
            throw new SQLException("模型事务下不支持Connection上的releaseSavepoint!");
        }

        @Override
        public void rollback() throws SQLException {
            throw new SQLException("模型事务下不支持Connection上的rollback!");
        }

        @Override
        public void rollback(Savepoint savepoint) throws SQLException {
            throw new SQLException("模型事务下不支持Connection上的rollback!");
        }

        @Override
        public void setAutoCommit(boolean autoCommit) throws SQLException {
            throw new SQLException("模型事务下不支持Connection上的setAutoCommit!");
        }

        @Override
        public Savepoint setSavepoint() throws SQLException {
            throw new SQLException("模型事务下不支持Connection上的setSavepoint!");
        }

        @Override
        public Savepoint setSavepoint(String name) throws SQLException {
            throw new SQLException("模型事务下不支持Connection上的setSavepoint!");
        }

        @Override
        public void setTransactionIsolation(int level) throws SQLException {
            throw new SQLException("模型事务下不支持Connection上的setTransactionIsolation!");
        }

        @Override
        protected void checkOpen() throws SQLException {
            // Uses the core's own closed test, including the flag set by commit and rollback.
            if(isClosed()){
                throw new SQLException("连接已关闭！");
            }
        }

        @Override
        public String toString() {
            String autoCommitStr = "true";
            try{
                // A null delegate is reported as auto-commit "true" and a driver error as
                // "unknow", so toString never throws.
                autoCommitStr = conn==null?"true":String.valueOf(conn.getAutoCommit());
            }catch (SQLException e){
                autoCommitStr = "unknow";
            }
            return "<CoreConnection name="+name+", active="+activeCount+", count="+count+
                    ", closed="+closed+", conn ="+conn + ", autocommit="+ autoCommitStr+ ">";
        }
    }

    /**
     * 暴露给外部使用的连接
     */
    private class WrappedConnection extends DelegatingConnection {
        /**
         * closed belongs to this wrapper alone. index is this wrapper's sequence number on its
         * core, starting at 1.
         */
        private boolean closed =false;
        private String connName=null;
        private int index = 0;

        /**
         * Statements created through this wrapper, closed together when the wrapper closes.
         */
        private List<Statement> statements = new ArrayList<Statement>();

        /**
         * Registering here is what close later undoes through the core's close.
         */
        public WrappedConnection(CoreConnection ci) {
            super(ci);
            connName = ci.name;
            ci.activeCount ++;
            index = ++ci.count;
        }

        @Override
        protected void checkOpen() throws SQLException {
            // Also fails once the core is closed, so wrappers kept after commit or rollback cannot
            // reach the finished connection.
            if(closed ||  conn==null || conn.isClosed()){
                logger.error("当前连接已关闭！");
                throw new SQLException("Connection连接已关闭！");
            }
        }

        @Override
        public void close() throws SQLException {
            // A second close of this wrapper releases nothing more.
            if(closed){
                return;
            }
            closed = true;
            // Statement close errors are logged at debug level and skipped, so the remaining
            // statements and the core still get released.
            for(Statement stmt : statements){
                try{
                    stmt.close();
                }catch(Exception e){
                    logger.debug("cose statement 出错，改statement可能已经关闭.");
                }
            }
            statements.clear();
            // conn is the CoreConnection, so this lowers its activeCount rather than closing the
            // driver connection outright.
            conn.close();
        }

        @Override
        public boolean isClosed() throws SQLException {
            // Reports only this wrapper's flag. A wrapper left open past commit reports false
            // here, yet checkOpen rejects it.
            return closed;
        }

        @Override
        public Statement createStatement() throws SQLException {
            // Each statement factory records what it returns so close can release it; every
            // variant below follows the same pattern.
            Statement stmt = super.createStatement();
            statements.add(stmt);
            return stmt;
        }

        @Override
        public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
                throws SQLException {
            Statement stmt = super.createStatement(resultSetType,resultSetConcurrency,resultSetHoldability);
            statements.add(stmt);
            return stmt;
        }

        @Override
        public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
            Statement stmt = super.createStatement(resultSetType,resultSetConcurrency);
            statements.add(stmt);
            return stmt;
        }
        @Override
        public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
                throws SQLException {
            CallableStatement stmt = super.prepareCall(sql,resultSetType,resultSetConcurrency,resultSetHoldability);
            statements.add(stmt);
            return stmt;
        }

        @Override
        public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
                throws SQLException {
            CallableStatement stmt = super.prepareCall(sql,resultSetType,resultSetConcurrency);
            statements.add(stmt);
            return stmt;
        }

        @Override
        public CallableStatement prepareCall(String sql) throws SQLException {
            CallableStatement stmt = super.prepareCall(sql);
            statements.add(stmt);
            return stmt;
        }

        @Override
        public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
                                                  int resultSetHoldability) throws SQLException {
            PreparedStatement stmt = super.prepareStatement(sql,resultSetType,resultSetConcurrency,resultSetHoldability);
            statements.add(stmt);
            return stmt;
        }

        @Override
        public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
                throws SQLException {
            PreparedStatement stmt = super.prepareStatement(sql,resultSetType,resultSetConcurrency);
            statements.add(stmt);
            return stmt;
        }

        @Override
        public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
                throws SQLException {
            PreparedStatement stmt = super.prepareStatement(sql,autoGeneratedKeys);
            statements.add(stmt);
            return stmt;
        }
        @Override
        public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
                throws SQLException {
            PreparedStatement stmt = super.prepareStatement(sql,columnIndexes);
            statements.add(stmt);
            return stmt;
        }

        @Override
        public PreparedStatement prepareStatement(String sql, String[] columnNames)
                throws SQLException {
            PreparedStatement stmt = super.prepareStatement(sql,columnNames);
            statements.add(stmt);
            return stmt;
        }
        @Override
        public PreparedStatement prepareStatement(String sql) throws SQLException {
            PreparedStatement stmt = super.prepareStatement(sql);
            statements.add(stmt);
            return stmt;
        }

        @Override
        public String toString() {
            return "<WrappedConnection name="+connName+", index="+index+ ", closed="+closed+", conn="+conn+">";
        }
    }

}
