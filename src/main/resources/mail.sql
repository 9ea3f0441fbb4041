create table if not exists mail (
   TEMPO bigint,
   PARA varchar(255),
   DE varchar(255),
   HOST varchar(255),
   ASSUNTO varchar(255),
   TEXTO varchar(4000),
   STATUS integer
);
