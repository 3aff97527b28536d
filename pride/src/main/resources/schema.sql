-- PostgreSQL schema for the OJB mapping in repository.xml.

-- Every owner of attribute rows takes its id from this one sequence, so that the attribute table's
-- l_sourceid names one owner only.
CREATE SEQUENCE owner_id_seq;

-- Persons and collaborations are both parties and share one id sequence.
CREATE SEQUENCE party_id_seq;

CREATE TABLE attribute (
    id BIGSERIAL PRIMARY KEY,
    l_sourceid BIGINT NOT NULL,
    name VARCHAR(255),
    value TEXT
);
CREATE INDEX attribute_l_sourceid ON attribute (l_sourceid);

CREATE TABLE person (
    partyid BIGINT PRIMARY KEY DEFAULT nextval('party_id_seq')
);

CREATE TABLE collaboration (
    partyid BIGINT PRIMARY KEY DEFAULT nextval('party_id_seq')
);

CREATE TABLE collaboration_member (
    l_collaborationid BIGINT NOT NULL REFERENCES collaboration (partyid),
    l_partyid BIGINT NOT NULL,
    PRIMARY KEY (l_collaborationid, l_partyid)
);

CREATE TABLE experiment (
    id BIGINT PRIMARY KEY DEFAULT nextval('owner_id_seq'),
    accession VARCHAR(255),
    title TEXT,
    contact TEXT,
    shortlabel VARCHAR(255),
    description TEXT,
    location TEXT,
    l_sampleid BIGINT,
    l_protocolid BIGINT,
    l_submitter BIGINT REFERENCES person (partyid),
    publicdate DATE,
    verifieddate DATE
);

CREATE TABLE experimentreadpermission (
    id BIGSERIAL PRIMARY KEY,
    l_experimentid BIGINT NOT NULL REFERENCES experiment (id),
    l_partyid BIGINT NOT NULL,
    startdate TIMESTAMP,
    enddate TIMESTAMP
);

CREATE TABLE massspectrometry (
    id BIGINT PRIMARY KEY DEFAULT nextval('owner_id_seq'),
    l_experimentid BIGINT,
    mscoefficient INTEGER,
    comments TEXT,
    uniqueidpeaklink VARCHAR(64) UNIQUE
);

CREATE TABLE massspecmachine (
    id BIGINT PRIMARY KEY DEFAULT nextval('owner_id_seq'),
    l_protocolid BIGINT,
    manufacturer VARCHAR(255),
    model VARCHAR(255),
    sourcetype VARCHAR(255),
    spectrometertype VARCHAR(255),
    comments TEXT
);

CREATE TABLE gelfreeidentification (
    id BIGINT PRIMARY KEY DEFAULT nextval('owner_id_seq'),
    ojbconcreteclass VARCHAR(255),
    l_experimentid BIGINT,
    accessionnumber VARCHAR(255),
    accessionversion VARCHAR(255),
    spliceisoform VARCHAR(255),
    searchdatabase VARCHAR(255),
    searchengine VARCHAR(255),
    score DOUBLE PRECISION,
    threshold DOUBLE PRECISION,
    mstechnique INTEGER
);

CREATE TABLE gellocation (
    id BIGSERIAL PRIMARY KEY,
    xcoordinate DOUBLE PRECISION,
    ycoordinate DOUBLE PRECISION
);

-- A peak tree is stored flat; its shape lies in the nested-set bounds.
CREATE TABLE peak (
    id BIGSERIAL PRIMARY KEY,
    l_massspectrometryid BIGINT,
    uniquenumber BIGINT,
    masstocharge DOUBLE PRECISION,
    intensity DOUBLE PRECISION,
    chargestate INTEGER,
    daughterpeaksmzplusminus DOUBLE PRECISION,
    leftbound BIGINT,
    rightbound BIGINT
);
CREATE INDEX peak_rightbound ON peak (rightbound);
