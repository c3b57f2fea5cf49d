-- Schema of a client message store on H2 through the stand-in driver standin.db.DB2StandInDriver
-- (jdbc:standin:h2:<db>;NON_KEYWORDS=VALUE), as read by MessageEnvironment(env, false). The driver
-- does not report the one product name the code compares with (MessageEnvironment.java:120), so
-- the code takes its small-device variant: the ml_qa_user_group tables with the _nosync names,
-- the sync flag table and ulevent(), and the unqualified names of ClientULMessageRepositoryImpl's
-- derived message table.
-- Load with: RUNSCRIPT FROM 'classpath:welredex/message/repository/client-schema.sql'
SET IGNORECASE TRUE;
SET NON_KEYWORDS VALUE;

CREATE SCHEMA IF NOT EXISTS ml_qa_user_group;

-- message bodies (the columns the body repository writes)
CREATE TABLE IF NOT EXISTS ml_qa_user_group.ml_qa_repository_client (
    msgid       VARCHAR(128) NOT NULL PRIMARY KEY,
    originator  VARCHAR(128),
    priority    INTEGER DEFAULT 4 NOT NULL,
    expires     TIMESTAMP,
    props       VARBINARY,
    kind        INTEGER DEFAULT 0 NOT NULL,
    content     VARBINARY,
    contentsize INTEGER DEFAULT 0 NOT NULL
);
-- one row per message part and address; state changes (acknowledge) also write client and
-- syncstatus here
CREATE TABLE IF NOT EXISTS ml_qa_user_group.ml_qa_delivery_client (
    msgid       VARCHAR(128) NOT NULL,
    address     VARCHAR(255) NOT NULL,
    target      VARCHAR(255),
    client      VARCHAR(128),
    seqno       INTEGER DEFAULT 0 NOT NULL,
    status      INTEGER DEFAULT 1 NOT NULL,
    statustime  TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL,
    syncstatus  INTEGER DEFAULT 0 NOT NULL,
    receiverid  VARCHAR(128),
    PRIMARY KEY (msgid, address)
);
-- transmission state per message part and address (not synchronized)
CREATE TABLE IF NOT EXISTS ml_qa_user_group.ml_qa_delivery_staging_client_nosync (
    msgid      VARCHAR(128) NOT NULL,
    address    VARCHAR(255) NOT NULL,
    syncstatus INTEGER DEFAULT 0 NOT NULL,
    PRIMARY KEY (msgid, address)
);
CREATE TABLE IF NOT EXISTS ml_qa_user_group.ml_qa_repository_props_client_nosync (
    msgid VARCHAR(128) NOT NULL,
    name  VARCHAR(128) NOT NULL,
    value VARCHAR(4000),
    PRIMARY KEY (msgid, name)
);
CREATE TABLE IF NOT EXISTS ml_qa_user_group.ml_qa_global_props_client_nosync (
    client        VARCHAR(128),
    name          VARCHAR(255) NOT NULL PRIMARY KEY,
    modifiers     INTEGER DEFAULT 0 NOT NULL,
    value         VARCHAR(4000),
    last_modified TIMESTAMP DEFAULT LOCALTIMESTAMP ON UPDATE LOCALTIMESTAMP NOT NULL
);
CREATE TABLE IF NOT EXISTS ml_qa_user_group.ml_qa_status_history_client_nosync (
    msgid      VARCHAR(128) NOT NULL,
    address    VARCHAR(255) NOT NULL,
    status     INTEGER NOT NULL,
    statustime TIMESTAMP,
    clienttime TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL,
    syncstatus INTEGER DEFAULT 0 NOT NULL
);

-- the derived message table names these three without the schema; each view shows only the
-- columns that table gives it, so no unqualified column there names two tables
CREATE OR REPLACE VIEW ml_qa_repository_client AS
SELECT * FROM ml_qa_user_group.ml_qa_repository_client;
CREATE OR REPLACE VIEW ml_qa_delivery_client AS
SELECT msgid, address, target, seqno, status, statustime, receiverid
  FROM ml_qa_user_group.ml_qa_delivery_client;
CREATE OR REPLACE VIEW ml_qa_delivery_staging_client_nosync AS
SELECT * FROM ml_qa_user_group.ml_qa_delivery_staging_client_nosync;

-- send/receive requests for the client agent: bits ORed in (1 send-receive, 2 store changed)
CREATE TABLE IF NOT EXISTS ml_qaagent_sync_status_nosync (
    sync_flag INTEGER DEFAULT 0 NOT NULL
);
INSERT INTO ml_qaagent_sync_status_nosync (sync_flag)
SELECT 0 FROM (VALUES (0)) WHERE NOT EXISTS (SELECT 1 FROM ml_qaagent_sync_status_nosync);

-- "select ulevent(name, event, parms)" wakes the client agent; none runs beside this store,
-- so the request stays in ml_qaagent_sync_status_nosync for the agent's next look
CREATE ALIAS IF NOT EXISTS ulevent AS $$
String event(String name, String event, String parms) {
    return null;
}
$$;
